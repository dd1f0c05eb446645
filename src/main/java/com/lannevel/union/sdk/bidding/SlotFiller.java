/*
 * Copies pricing and timing fields from an AdTypeInfo onto a UnionAdSlot, then starts the load
 * with the ad network loader chosen by the info's source string. Three entry points cover
 * full-screen video, reward video and full-screen express feed. Each compares the source
 * case-insensitively in a fixed order and sends any unmatched source to the TT loader.
 * preloadBiddingSlots works on its own: it reads the configured bidding slot ids from the ADX
 * manager, builds the list of slots to warm up and hands that list to AdPreloader.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.gdt.AdxAdLoader;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.HuaweiAdLoader;
import com.lannevel.union.sdk.gdt.IqyAdapter;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoUtils;
import com.lannevel.union.sdk.gdt.PddRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills ad slot differently depending on the source&id
 */
public final class SlotFiller {
    /**
     * Preloads the slot's video ad together with the configured full-screen and feed bidding slots.
     */
    public static void preloadBiddingSlots(AdInfo beanSlotInfo) {
        // Any exception thrown by the manager lookups, the sort or the preloader ends the preload
        // here and does not reach the caller.
        try {
            List<Long> preLoadSlotIds = new ArrayList<>();
            List<Long> add2SlotIds = new ArrayList<>();
            // Each configured id is read once into a local. The checks below treat a value of zero
            // or less as absent.
            long biddingSlot = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlot = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlot = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fullBid = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long feedBid = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            // When the slot being preloaded is itself one of the five bidding slots, its
            // fallbackSlotId is used instead, but only if it is positive. For example, slotId
            // equal to biddingSlot with fallbackSlotId 0 still preloads slotId itself.
            if (biddingSlot == beanSlotInfo.slotId || highestSlot == beanSlotInfo.slotId
                    || otherSlot == beanSlotInfo.slotId || feedBid == beanSlotInfo.slotId
                    || fullBid == beanSlotInfo.slotId) {
                if (beanSlotInfo.fallbackSlotId > 0) {
                    preLoadSlotIds.add(beanSlotInfo.fallbackSlotId);
                    add2SlotIds.add(beanSlotInfo.fallbackSlotId);
                } else {
                    preLoadSlotIds.add(beanSlotInfo.slotId);
                    add2SlotIds.add(beanSlotInfo.slotId);
                }
            } else {
                preLoadSlotIds.add(beanSlotInfo.slotId);
                add2SlotIds.add(beanSlotInfo.slotId);
            }
            // fullBid and feedBid go into both lists, so they are preloaded after the base slot.
            // If the base slot equals one of them and has no fallback, the same id appears twice.
            if (fullBid > 0) {
                preLoadSlotIds.add(fullBid);
                add2SlotIds.add(fullBid);
            }
            if (feedBid > 0) {
                preLoadSlotIds.add(feedBid);
                add2SlotIds.add(feedBid);
            }
            // The bidding, highest and other slots are added only to add2SlotIds, never to the
            // preload list.
            if (biddingSlot > 0) {
                add2SlotIds.add(biddingSlot);
            }
            if (highestSlot > 0) {
                add2SlotIds.add(highestSlot);
            }
            if (otherSlot > 0) {
                add2SlotIds.add(otherSlot);
            }

            SlotSorter.sortSlotIds(add2SlotIds);

            // The preloader receives the base slot, then fullBid, then feedBid, in that order,
            // with each bidding id included only when it is positive.
            AdPreloader.getInstance().preLoadWfVideoAd(0, preLoadSlotIds, true);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Starts a full-screen video load. Slot fields are stamped before dispatch, so the chosen
     * loader already sees cpm, sort, valid time and start time.
     */
    public static void fillSlot(UnionAdSlot unionAdSlot, final AdRequest request, AdTypeInfo adTypeInfo) {

        String appId = null;
        String source = adTypeInfo.getSource();
        String channelId = adTypeInfo.getUnitId();

        // The waterfall sort is stored as text by string concatenation, so 3 becomes "3".
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        // The fetch start time is taken just before the loader call, so it marks when this request
        // began.
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // Only the gdt branch fetches and sets an app id. The other branches set only the unit id.
        if ("gdt".equalsIgnoreCase(source)){
            appId = AdUnionTool.getAdTool().getAppId("gdt");
            unionAdSlot.setAppId(appId);
            unionAdSlot.setUnitId(channelId);
            // start-loading
            GdtAdHelper.loadFullScreenVideoAd(unionAdSlot, request);
        }
        else if ("tt".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            TtAdLoader.loadFullScreenVideoAd(unionAdSlot, request);
        }
        else if ("ssp".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            SspAdManager.loadFullScreenVideo(unionAdSlot, request);
        }
        else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            KsAdLoader.loadFullScreenVideoAd(unionAdSlot, request);
        }
        else if ("smb".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            SigmobAdHelper.loadFullScreenAd(unionAdSlot, request);
        }
        else if ("iqy".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            IqyAdapter.loadFullScreenAd(unionAdSlot, request);
        }
        else {
            // any other source is loaded through the TT loader
            unionAdSlot.setUnitId(channelId);
            // A null source also ends up here, because equalsIgnoreCase(null) returns false in
            // every branch above.
            TtAdLoader.loadFullScreenVideoAd(unionAdSlot, request);
        }
    }

    /**
     * Starts a reward video load. Unlike the other two entry points, it copies the placement id
     * and does not set is_fs.
     */
    public static void fillSlotWithPlacement(UnionAdSlot unionAdSlot, final AdRequest request, AdTypeInfo adTypeInfo) {
        String appId = null;
        String source = adTypeInfo.getSource();
        String channelId = adTypeInfo.getUnitId();

        unionAdSlot.setPlacementId(adTypeInfo.getPlacementId());
        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // adx and ctest share one loader. That loader gets the source string and the request's
        // listener, callback and isBuff separately, and rpm is copied only in this branch. No unit
        // id is set for these two sources.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            unionAdSlot.setRpm(adTypeInfo.getRpm());
            AdxAdLoader.loadRewardVideo(unionAdSlot, source, request.rewardListener, request.callback, request.isBuff);
        }
        else if ("gdt".equalsIgnoreCase(source)){
            appId = AdUnionTool.getAdTool().getAppId("gdt");
            unionAdSlot.setAppId(appId);
            unionAdSlot.setUnitId(channelId);
            // start-loading
            GdtAdHelper.loadRewardVideoAd(unionAdSlot, request);
        }
        else if ("tt".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            TtAdLoader.loadRewardVideoAd(unionAdSlot, request);
        }
        else if ("ssp".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            SspAdManager.loadRewardVideo(unionAdSlot, request);
        }
        else if ("pdd".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            // pdd and hw take the request fields one by one, with an empty string in the fourth
            // position, rather than the whole request.
            PddRewardVideoManager.loadRewardVideo(unionAdSlot, request.rewardListener, request.callback, "", request.isBuff);
        }
        else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            KsAdLoader.loadRewardVideoAd(unionAdSlot, request);
        }
        else if ("op".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            OppoRewardVideoUtils.loadRewardVideo(unionAdSlot, request);
        }
        else if ("hw".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            HuaweiAdLoader.loadRewardVideo(unionAdSlot, request.rewardListener, request.callback, "", request.isBuff);
        }
        else if ("noah".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            NoahAdapter.loadRewardVideoAd(unionAdSlot, request);
        }
        else if ("smb".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            SigmobAdHelper.loadRewardAd(unionAdSlot, request);
        }
        else if ("iqy".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            IqyAdapter.loadRewardVideoAd(unionAdSlot, request);
        }
        else {
            // any other source is loaded through the TT loader
            unionAdSlot.setUnitId(channelId);
            // As in fillSlot, a null or unknown source falls through to the TT reward loader.
            TtAdLoader.loadRewardVideoAd(unionAdSlot, request);
        }

    }

    /**
     * Starts a full-screen express feed load. Besides the shared fields, it sizes the express view
     * before dispatch.
     */
    public static void fillExpressSlot(UnionAdSlot unionAdSlot, final AdRequest request, AdTypeInfo adTypeInfo) {
        String appId = null;
        String source = adTypeInfo.getSource();
        String channelId = adTypeInfo.getUnitId();

        unionAdSlot.setCpm(adTypeInfo.getCpm());
        unionAdSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        unionAdSlot.setValid_time(adTypeInfo.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // The width is set for every source before branching: screen width in dp minus 20, so a
        // 360 dp screen gives 340.
        unionAdSlot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20);
        if ("gdt".equalsIgnoreCase(source)){
            appId = AdUnionTool.getAdTool().getAppId("gdt");
            unionAdSlot.setAppId(appId);
            unionAdSlot.setUnitId(channelId);
            // start-loading
            GdtAdHelper.loadTemplateFullScreenAd(unionAdSlot, request);
        }
        else if ("tt".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            TtAdLoader.loadFullScreenFeedAd(unionAdSlot, request);
        }
        else if ("ssp".equalsIgnoreCase(source)){
            unionAdSlot.setUnitId(channelId);
            SspAdManager.loadFullScreenExpressFeed(unionAdSlot, request);
        }
        else if ("ks".equalsIgnoreCase(source)) {
            unionAdSlot.setUnitId(channelId);
            // ks uses its express feed loader here, while in fillSlot it uses its full-screen
            // video loader.
            KsAdLoader.loadExpressFeedAd(unionAdSlot, request);
        }
        else {
            // any other source is loaded through the TT loader
            unionAdSlot.setUnitId(channelId);
            // Any source other than gdt, tt, ssp and ks, including smb and iqy, which have their
            // own branches in fillSlot, loads through the TT full-screen feed loader.
            TtAdLoader.loadFullScreenFeedAd(unionAdSlot, request);
        }
    }
}
