/*
 * Runs a serial waterfall of fallback feed-ad requests for one slot. The constructor takes the
 * slot, an ordered list of waterfall entries and the listener. Each onPlatformFailed call removes
 * the head of that list and copies its position, valid time and cpm onto the shared slot. It then
 * hands the slot to the matching platform loader with this object as the callback. requestAd is a
 * separate single-shot path that passes a null callback, so it does not chain into the waterfall;
 * isFinished turns true once the list is used up.
 */
package com.lannevel.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class FeedWaterfall implements AdRequestCallback {

    /**
     * Mutated in place by every request: unit id, app id and waterfall fields are overwritten
     * before each loader call.
     */
    UnionAdSlot slot;
    private Handler handler;
    /**
     * Set to true by the constructor and forwarded to most waterfall loaders; requestAd passes a
     * literal true instead.
     */
    boolean bidding;
    UnionFeedAd.UnionFeedAdListener listener;
    /**
     * The caller's list itself, not a copy, so removals made here are visible to whoever passed it
     * in.
     */
    List<AdSetting.Data.As.Wf.So> ads;

    @Override
    public void requestAd(String s, String unitId) {
        // The platform is chosen by s: "__sdk__gdt" and "__sdk__ssp" match exactly, and any other
        // value falls through to tt. Only the gdt branch sets an app id.
        if(slot == null || listener == null) return;
        BLogger.d("UAD_FEED_LOG", "信息流广告位 "+slot.getSlotId()+" 用 " + s + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(s)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Slot type 1 selects the native feed loader; any other value uses the template or
            // express loader.
            if(slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(slot, listener, null, "");
            }else {
                GdtAdHelper.loadTemplateFeedAd(slot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(s)){
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            if(slot.getSlotType() == 1) {
                SspAdManager.loadFeedAd(slot, listener, null, "", true);
            }else {
                SspAdManager.loadExpressFeed(slot, listener, null, "", true);
            }
        }else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(),"tt"));
            // Only tt receives the caller's unitId; the gdt and ssp branches pass an empty string.
            TtAdLoader.loadFeedAd(slot,listener, null, unitId, true);
        }
    }

    @Override
    public boolean onError(int code, String msg) {
        return false;
    }

    // Takes the next waterfall entry and loads it on the slot's serial executor.
    @Override
    public void onPlatformFailed(final String unitId) {
        if(slot == null || listener == null) return;
        // With no entries left this returns silently without notifying the listener.
        if(ads == null || ads.size() == 0) return;
        
        
        ExecutorServiceFactory.getThreadPool(slot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + ads.size());
                final String id = ads.get(0).getId();
                final String si = ads.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + slot.getSlotId() + " 用 " + id + " 补余");
                slot.setAdCount(1);
                // wf_switch is set to "1" on every waterfall step, while requestAd leaves it
                // untouched.
                slot.setWf_sort("" + ads.get(0).getPos());
                slot.setWf_switch(1 + "");
                slot.setValid_time(ads.get(0).getVt());
                slot.setCpm(ads.get(0).getCpm());
                // The head is removed before dispatch so the next failure picks the following
                // entry. For example, with [gdt, tt], the first call loads gdt and leaves [tt],
                // and the second loads tt and leaves [], after which isFinished is true.
                ads.remove(0);
    
                // Uses the entry's own unit id rather than the adx lookup used in requestAd.
                slot.setUnitId(si);
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    if(slot.getSlotType() == 1) {
                        // The native gdt loader is the only waterfall call that takes no bidding
                        // flag.
                        GdtAdHelper.loadFeedAd(slot, listener, FeedWaterfall.this, unitId);
                    }else {
                        GdtAdHelper.loadTemplateFeedAd(slot, listener, FeedWaterfall.this, unitId, bidding);
                    }
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadFeedAd(slot,listener, FeedWaterfall.this, "", bidding);
                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadFeedAd(slot, listener, FeedWaterfall.this, "", bidding);
                } else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    if(slot.getSlotType() == 1) {
                        SspAdManager.loadFeedAd(slot, listener,FeedWaterfall.this, unitId, bidding);
                    }else {
                        SspAdManager.loadExpressFeed(slot, listener,FeedWaterfall.this, unitId, bidding);
                    }
                }else if ("noah".equals(id)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdapter.loadFeedAd(slot, listener, FeedWaterfall.this, "", bidding);
                }
            }
        });
    }
    

    @Override
    public boolean isFinished() {
        // True when nothing more can be requested: slot or listener missing, or the list is empty.
        if(slot == null || listener == null) return true;
        if(ads == null || ads.size() == 0) return true;
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onResult(Object ad) {

    }

    @Override
    public void skipSdk(String id) {

    }

    @Override
    public void onRewardVideoReady(List<String> currentAd, UnionRewardVideoAd rewardVideoAd) {

    }

    /**
     * Owns no copy of the list; bidding is fixed to true here.
     */
    public FeedWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> ads, UnionFeedAd.UnionFeedAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.ads = ads;
        this.bidding = true;
        handler = new Handler(Looper.getMainLooper());
    }
}
