/*
 * Turns ad lifecycle callbacks into named analytics events, each sent through
 * ReportHandler.onEvent with a map of string parameters. Most ad-level events start from
 * buildAdParams, which flattens an AdInfo plus process-wide device flags into that map, while
 * slot-level events build smaller maps from a UnionAdSlot. Several reporters also change shared
 * state as they report: slot statistics through adSlotManager, failure marks in SlotStateManager,
 * the reward flag and low-cpm counter in AdPreloader, and on-screen tips through ViewUtils when
 * the ad's scene is 3. Real-slot requests are either reported at once or cloned into
 * AdPreloader.realSlotCache by cacheSlotForBidding, then flushed later by reportRealSlotUnion as
 * one comma-joined unit id list per slot id.
 */
package com.lannevel.union.sdk.report;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.adx.sdk.utils.AdxCheatingCheckUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.SlotStateManager;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.AdCloseHandler;
import com.lannevel.union.sdk.bidding.ThirdPartyErrorChecker;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports ad lifecycle events.
 */
public final class AdEventReporter {

    /**
     * Ad initialization event
     */
    public static void reportAdInit(String adSource, int initSuccess, String message) {
        // buildAdParams(null) returns an empty map, so the init event carries only the three keys
        // added below.
        Map<String, String> params = buildAdParams(null);
        params.put("source", adSource);
        params.put("init_success", String.valueOf(initSuccess));
        params.put("error_message", message);
        ReportHandler.onEvent("ad_init", params);
    }

    /**
     * Ad loading event
     */
    public static void reportAdSlot(UnionAdSlot slot, String adSource) {
        // Only a first attempt is reported: a positive retry count, or a bidding, high or other
        // slot, skips the event entirely, and so does a null slot.
        if (slot != null && slot.getRty_cn() <= 0 && !slot.isBiddingSlot() && !slot.isHigh() && !slot.isOtherAD()) {
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", adSource);
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
            // For the adx and ctest sources the slot's rpm is reported as cpm unless it is exactly
            // "0", in which case the plain cpm is used; for example source "ADX" with rpm "12"
            // sends "12", but rpm "0" sends getCpm(). Every other source always sends getCpm().
            params.put("cpm", ("adx".equalsIgnoreCase(adSource)|| "ctest".equalsIgnoreCase(adSource)) && !"0".equals(slot.getRpm())?slot.getRpm():slot.getCpm());
            // Concatenating with an empty string turns the numeric request count into its decimal
            // text.
            params.put("req_count", slot.getReq_count() + "");
            ReportHandler.onEvent("ad_slot", params);
        }
    }


    /**
     * Ad error event
     */
    public static void reportAdError(long slotId, String source, int errorCode, String errorMessage) {
        // Starts from an empty map because no AdInfo is available here; the error fields are the
        // whole payload.
        Map<String, String> params = buildAdParams(null);
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * Ad shown event
     */
    public static void reportAdShow(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        // Both optional fields are added only when non-empty, so the event omits the keys rather
        // than sending empty values.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.bxInfo)) {
            params.put("bx_info", adInfo.bxInfo);
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adOnlineStatus)) {
            params.put("ad_online_status", adInfo.adOnlineStatus);
        }
        // fcpm is read before this show's cpm is recorded further down, so the event carries the
        // cached value as it stood before this show.
        double fcpm = AdCacheChecker.getCachedCpm(AdTool.getAdTool().getAdxManager().getFeedDialogSlotId());
        if (adInfo != null && adInfo.scene == 3) {
            // The slot update and the fcpm and cpm recording below run only for scene 3 ads.
            AdTool.getAdTool().loadAdSlotConfig();
            try {
                // A cpm that does not parse as a number throws here; the exception is swallowed,
                // so the slot update is skipped but fcpm is still added and recorded.
                double cpm = Double.parseDouble(adInfo.cpm);
                // A show passes the parsed cpm in the third argument and 1 in the fifth, while the
                // click path below passes 1 in the fourth; the other numeric arguments stay 0.
                AdUnionTool.getAdTool().adSlotManager.updateAdSlot(adInfo.unitId, 0, cpm, 0, 1, 0, "", adInfo.source);
            } catch (Exception e) {
            }
            params.put("fcpm", String.valueOf(fcpm));
            AdCacheChecker.recordShownCpm(adInfo.cpm);
        }
        ReportHandler.onEvent("ad_show", params);
    }


    /**
     * Ad clicked event
     */
    public static void reportAdClick(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        if (adInfo != null) {
            // The click is counted against the unit in the slot manager, and the ad is registered
            // with its download package name so a later install of that package can be matched
            // back to it.
            AdUnionTool.getAdTool().adSlotManager.updateAdSlot(adInfo.unitId, 0, 0.0, 1, 0, 0, "", adInfo.source);
            InstalledReceiver.addPendingInstall(adInfo.downloadPkgName,adInfo);
        }
        ReportHandler.onEvent("ad_click", params);
    }

    /**
     * Ad loaded event
     */
    public static void reportAdFill(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        ReportHandler.onEvent("ad_fill", params);
        if (adInfo != null) {
            // The unit id is passed through resolveUnitId before its failure mark is cleared,
            // unlike reportAdDrop, which uses the slot's unit id directly.
            SlotStateManager.clearFailure(SlotStateManager.resolveUnitId(adInfo.unitId));
        }
    }

    /**
     * Ad impression event
     */
    public static void reportAdImpress(AdInfo adInfo) {
        // Each impression resets the shared reward flag; only reportAdReward sets it back to true,
        // so the flag tells whether the ad now on screen has granted its reward yet.
        AdPreloader.rewardGranted = false;
        Map<String, String> params = buildAdParams(adInfo);
        // Read for every impression, but fcpm is attached only to scene 3 events.
        double fcpm=AdCacheChecker.getCachedCpm(AdTool.getAdTool().getAdxManager().getFeedDialogSlotId());
        if (adInfo!=null&&adInfo.scene == 3) {
            params.put("fcpm", String.valueOf(fcpm));
        }
        ReportHandler.onEvent("ad_impress", params);
        // The follow-up work runs after the impress event is sent: the low-cpm counter update, the
        // DSP and ecpm report, and adding the reward, click and countdown tips.
        if (adInfo!=null&&adInfo.scene == 3) {
            logCpmRetry(adInfo);
            SspAdManager.reportDspAndEcpm(adInfo);
            ViewUtils.addRewardViewTips();
            ViewUtils.addClickViewTips(adInfo);
            ViewUtils.addFullCountdownViewTips(adInfo);
        }
    }

    /**
     * Ad completed event
     */
    public static void reportAdComplete(AdInfo adInfo) {
        ReportHandler.onEvent("ad_complete", buildAdParams(adInfo));
        // Completion removes the click and countdown tips that the impression path added for scene
        // 3 ads.
        if (adInfo!=null&&adInfo.scene == 3) {
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }
    }

    /**
     * Ad closed event
     */
    public static void reportAdClose(AdInfo adInfo) {
        ReportHandler.onEvent("ad_close", buildAdParams(adInfo));
        if (adInfo!=null&&adInfo.scene == 3) {
            // The close handler runs before the tips are removed, and only for scene 3 ads.
            AdCloseHandler.handleClose();
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }
    }

    /**
     * Ad timeout event
     */
    public static void reportAdTimeout(AdInfo adInfo) {
        ReportHandler.onEvent("ad_timeover", buildAdParams(adInfo));
    }

    /**
     * Ad skipped event
     */
    public static void reportAdSkip(AdInfo adInfo) {
        ReportHandler.onEvent("ad_skip", buildAdParams(adInfo));
    }

    /**
     * Ad rewarded event
     */
    public static void reportAdReward(AdInfo adInfo) {
        // Set before the event is sent, so any code that reads AdPreloader.rewardGranted while the
        // event is reported already sees the reward.
        AdPreloader.rewardGranted = true;
        ReportHandler.onEvent("ad_reward", buildAdParams(adInfo));
        if (adInfo!=null&&adInfo.scene == 3) {
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }

    }

    /**
     * Ad no-show event
     */
    public static void reportAdNoShow(AdInfo adInfo, String s) {
        // Uses a bare map instead of buildAdParams, so only the source and, when an AdInfo is
        // given, its slot id are sent.
        Map<String, String> params = new HashMap<>();
        params.put("source", s);
        if (adInfo != null)
            params.put("slot_id", String.valueOf(adInfo.slotId));
        ReportHandler.onEvent("ad_no_show", params);
    }

    /**
     * Download start event
     */
    public static void reportDownloadStart(AdInfo adInfo) {
        ReportHandler.onEvent("ad_download_start", buildAdParams(adInfo));
    }

    /**
     * Install start event
     */
    public static void reportInstallStart(AdInfo adInfo) {
        ReportHandler.onEvent("ad_install_start", buildAdParams(adInfo));
    }

    /**
     * Builds the common parameters for reporting ad events
     */
    public static Map<String, String> buildAdParams(AdInfo adInfo) {
        // A null adInfo gives an empty map, which lets callers that have no AdInfo still reuse
        // this builder and add their own keys. HashMap accepts null values, so fields left null on
        // the AdInfo are sent as null entries.
        Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            params.put("is_fs", adInfo.isFs);
            params.put("slot_id", String.valueOf(adInfo.slotId));
            params.put("source", adInfo.source);
            params.put("uuid", adInfo.uuid);
            params.put("trans_uuid", adInfo.transUuid);
            // Numeric and boolean fields are turned into text by concatenating with an empty
            // string, or by String.valueOf; both give the same text.
            params.put("is_force", adInfo.isForce + "");
            params.put("ad_watch_again_type", adInfo.watchAgainType + "");

            params.put("unitId", adInfo.unitId);
            params.put("scene", String.valueOf(adInfo.scene));
            params.put("origin", adInfo.origin);
            params.put("app_info", adInfo.appInfo);
            params.put("web_info", adInfo.webInfo);
            params.put("download_pkg_name", adInfo.downloadPkgName);
            params.put("download_app_name", adInfo.downloadAppName);
            params.put("link", adInfo.link);
            params.put("title", adInfo.title);
            params.put("is_app", String.valueOf(adInfo.isApp));
            params.put("video_duration", String.valueOf(adInfo.videoTime));
            params.put("img", adInfo.img);
            params.put("video", adInfo.video);
            params.put("type", String.valueOf(adInfo.type));
            params.put("ecpm", String.valueOf(adInfo.ecpm));
            params.put("ecpm_level", adInfo.ecpmLevel);
            params.put("wf_sort", adInfo.wfSort);
            params.put("wf_switch", adInfo.wfSwitch);
            params.put("cpm", adInfo.cpm);
            params.put("req_count", adInfo.reqCount + "");
            params.put("cache_time", adInfo.cacheTime);
            params.put("app_category_name", adInfo.appCategoryName);
            params.put("demoUrl", adInfo.demoUrl);
            params.put("ad_company", adInfo.adCompany);

            // wifi_proxy comes from a fresh check on the SDK context, while isWifiProxy further
            // down reads the utility's stored static flag, so the two keys can differ.
            params.put("wifi_proxy", AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()) + "");
            // The response time is sent only when positive; zero or negative leaves the key out.
            if (adInfo.respTime > 0) {
                params.put("resp_time", adInfo.respTime + "");
            }
            params.put("parse_type", adInfo.parseType + "");

            // ymb_source is added only for the ymb source, compared case-insensitively, so "YMB"
            // also qualifies.
            if ("ymb".equalsIgnoreCase(adInfo.source)) {
                params.put("ymb_source", adInfo.ymbSource);
            }

            params.put("rty_cn", adInfo.rtyCn + "");

            params.put("request_id", adInfo.requestId);
            params.put("tag_id", adInfo.tagId);
            params.put("is_high_ad", adInfo.isHighAd + "");
            params.put("origin_slotId", adInfo.originSlotId + "");
            params.put("ad_cache_num", adInfo.adCacheNum + "");

            // These flags are static fields of the cheating-check utility, read as they stand;
            // this method does not run the checks itself.
            params.put("isUserUsbDebug", AdxCheatingCheckUtils.isUserUsbDebug + "");
            params.put("serviceCounts", AdxCheatingCheckUtils.serviceCounts + "");
            params.put("isHook", AdxCheatingCheckUtils.isHook + "");
            params.put("isEmulator", AdxCheatingCheckUtils.isEmulator + "");
            params.put("isRunningInVirtualApk", AdxCheatingCheckUtils.isRunningInVirtualApk + "");
            params.put("isWifiProxy", AdxCheatingCheckUtils.isWifiProxy + "");
            params.put("isVPN", AdxCheatingCheckUtils.isVPN + "");
            params.put("isXposedExistAndDisableIt", AdxCheatingCheckUtils.isXposedExistAndDisableIt + "");
            params.put("isRoot", AdxCheatingCheckUtils.isRoot + "");
            params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
            params.put("gdt_ad_type", adInfo.gdtAdType + "");
            params.put("pro_type", adInfo.proType + "");
            // The keys from here down read process-wide state from AdPreloader, SoftKeyboardUtil
            // and DailyCounter, not from the AdInfo.
            params.put("is_hu", AdPreloader.isHu + "");
            params.put("show_keyboard_num", SoftKeyboardUtil.getInstance().getShowKeyboardNum() + "");
            params.put("show_keyboard_num_2", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");
            params.put("show_keyboard_height", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");

            params.put("mixed", String.valueOf(adInfo.mixed));
            params.put("loss_cpm", adInfo.lossCpm + "");
            // reward_step is "2" when the advanced reward flag is set and "1" otherwise.
            params.put("reward_step", AdPreloader.advancedReward ? "2" : "1");
            params.put("can_show_dialog",DailyCounter.getInstance().getCanShowAd()+"");
        }
        return params;
    }

    /**
     * Ad slot touch event
     */
    public static void reportAdTouch(UnionAdSlot unionAdSlot, boolean isAdRequestPending) {
        // Starts from an empty map; the slot id is added only when a slot is given, while
        // isAdRequestPending is always sent.
        Map<String, String> params = buildAdParams(null);
        if (unionAdSlot != null)
            params.put("slot_id", String.valueOf(unionAdSlot.getSlotId()));
        params.put("isAdRequestPending", String.valueOf(isAdRequestPending));
        ReportHandler.onEvent("ad_touch", params);
    }

    /**
     * App installed event
     */
    public static void reportAdInstalled(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        // install_sr is a constant "1" on every installed event.
        params.put("install_sr", "1");
        ReportHandler.onEvent("ad_installed", params);
    }

    /**
     * Ad exposure event
     */
    public static void reportAdExposure(AdInfo ad, long exposeTime) {
        Map<String, String> params = buildAdParams(ad);
        // The exposure time is sent exactly as the caller's long, with no unit conversion here.
        params.put("exposure_time", String.valueOf(exposeTime));
        ReportHandler.onEvent("ad_exposure", params);
    }

    /**
     * Request a real slot event
     */
    public static void reportRealSlot(UnionAdSlot slot, String adSource) {
        // Unlike reportAdSlot, this sends every non-null slot whatever its retry, bidding or high
        // state, and includes the unit id and retry count.
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", adSource);
            params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
            // Same cpm choice as reportAdSlot: a non-"0" rpm for the adx and ctest sources,
            // getCpm() for every other case.
            params.put("cpm", ("adx".equalsIgnoreCase(adSource)|| "ctest".equalsIgnoreCase(adSource)) && !"0".equals(slot.getRpm())?slot.getRpm():slot.getCpm());
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn() + "");
            ReportHandler.onEvent("ad_real_slot", params);
        }
    }

    /**
     * Request the ad slot drop event
     */
    public static void reportAdDrop(UnionAdSlot slot, String adSource, int errorCode, String errorMessage) {
        // Any exception thrown in the block is swallowed, so the caller never sees a failure from
        // this method.
        try {
            // The slot manager records the error code and message for every drop, before it is
            // decided whether the drop counts as a third-party drop error.
            AdUnionTool.getAdTool().adSlotManager.updateAdSlot(slot.getUnitId(), 0, 0.0, 0, 0, errorCode, errorMessage, adSource);
            // A drop error is reported as ad_drop_thrid and marks the unit as failed; the early
            // return keeps the failure mark from being cleared below. Any other error clears the
            // unit's failure mark.
            if (ThirdPartyErrorChecker.isDropError(adSource, errorCode, errorMessage)) {
                Map<String, String> params = buildAdParams(null);
                params.put("slot_id", String.valueOf(slot.getSlotId()));
                params.put("unitId", slot.getUnitId());
                params.put("source", adSource);
                params.put("error_code", String.valueOf(errorCode));
                params.put("error_message", errorMessage);
                params.put("cpm", slot.getCpm());
                ReportHandler.onEvent("ad_drop_thrid", params);
                SlotStateManager.recordFailure(slot.getUnitId());
                return;
            }
            SlotStateManager.clearFailure(slot.getUnitId());
        } catch (Exception e) {
        }
    }

    /**
     * Wrong slot reporting
     */
    public static void reportSlotError(UnionAdSlot slot, String adSource, String s1) {
        // Reported under the shared ad_error event name with a fixed error code, so these slot
        // errors are told apart from loader errors only by that code.
        Map<String, String> params = buildAdParams(null);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", adSource);
        params.put("error_code", String.valueOf(60007));
        params.put("error_message", s1);
        // The slot id, unit id and cpm are added only when a slot is given; source, code and
        // message are always sent.
        if (slot != null) {
            params.put("cpm", slot.getCpm());
        }
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * Request a real slot event to bid
     */
    public static void cacheSlotForBidding(UnionAdSlot slot, String adSource, boolean isRealAd) {
        // A failing clone or other exception is swallowed, so the slot is then neither cached nor
        // reported.
        if (slot != null) {
            try {
                // A real ad whose wf_switch is neither "2" nor "3" is held back for a batched
                // report; any other case is reported at once through reportRealSlot.
                if (isRealAd && !"2".equals(slot.getWf_switch()) && !"3".equals(slot.getWf_switch())) {
                    // Clones are stored rather than the caller's slot, so later changes to the
                    // original do not alter the cached unit ids; a new list is created when the
                    // slot id has no entry or maps to null.
                    if (AdPreloader.realSlotCache.containsKey(slot.getSlotId()) && AdPreloader.realSlotCache.get(slot.getSlotId()) != null) {
                        AdPreloader.realSlotCache.get(slot.getSlotId()).add(slot.clone());
                    } else {
                        List<UnionAdSlot> slots = new ArrayList<>();
                        slots.add(slot.clone());
                        AdPreloader.realSlotCache.put(slot.getSlotId(), slots);
                    }
                } else {
                    reportRealSlot(slot, adSource);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Request real slot events to bid
     */
    public static void reportRealSlotUnion(UnionAdSlot slot) {
        try {
            if (slot != null) {
                // A slot with no cached entry, or an empty cached list, sends nothing; the list is
                // cleared only after its event is sent.
                if (AdPreloader.realSlotCache.containsKey(slot.getSlotId()) && AdPreloader.realSlotCache.get(slot.getSlotId()) != null && AdPreloader.realSlotCache.get(slot.getSlotId()).size() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("is_fs", slot.getIs_fs());
                    params.put("slot_id", String.valueOf(slot.getSlotId()));
                    params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
                    params.put("wf_switch", slot.getWf_switch());
                    params.put("wf_sort", slot.getWf_sort());
                    params.put("rty_cn", slot.getRty_cn() + "");

                    StringBuilder unitIdList = new StringBuilder();
                    if (AdPreloader.realSlotCache.containsKey(slot.getSlotId()) && AdPreloader.realSlotCache.get(slot.getSlotId()) != null) {
                        // Unit ids are joined with a trailing comma, so cached units "a" and "b"
                        // give "a,b,".
                        for (int i = 0; i < AdPreloader.realSlotCache.get(slot.getSlotId()).size(); i++) {
                            unitIdList.append(AdPreloader.realSlotCache.get(slot.getSlotId()).get(i).getUnitId());
                            unitIdList.append(",");
                        }
                    }
                    if (!TextUtils.isEmpty(unitIdList.toString())) {
                        params.put("unitId_list", unitIdList.toString());
                        ReportHandler.onEvent("ad_real_slot_union", params);
                        // Clearing the list keeps the next flush from reporting the same units
                        // twice, while the map entry itself stays in place.
                        AdPreloader.realSlotCache.get(slot.getSlotId()).clear();
                    }
                }
            } else {
                // With a null slot every cached slot id is flushed: one event per non-empty entry
                // with that entry's unit ids, and each entry's list is cleared after its event.
                Map<String, String> params = new HashMap<>();
                for (Map.Entry<Long, List<UnionAdSlot>> entry : AdPreloader.realSlotCache.entrySet()) {
                    List<UnionAdSlot> list = entry.getValue();
                    if (list != null && list.size() > 0) {
                        long slot_id = entry.getKey();
                        String is_fs = "0";
                        StringBuilder unitIdList = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            unitIdList.append(list.get(i).getUnitId());
                            unitIdList.append(",");
                            // is_fs is overwritten on each pass, so the event carries the value of
                            // the last slot in the list.
                            is_fs = list.get(i).getIs_fs();
                        }
                        if (!TextUtils.isEmpty(unitIdList.toString())) {
                            params.put("unitId_list", unitIdList.toString());
                            params.put("slot_id", String.valueOf(slot_id));
                            params.put("is_fs", is_fs);
                            ReportHandler.onEvent("ad_real_slot_union", params);
                            list.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in either branch is reported as its own error event carrying the
            // exception message instead of being dropped.
            Map<String, String> params = new HashMap<>();
            params.put("errorMsg", e.getMessage());
            ReportHandler.onEvent("ad_real_slot_union_error", params);
        }
        // Slot state is saved after every call, whether the flush succeeded, failed or had nothing
        // to send.
        SlotStateManager.saveState();
    }


    /**
     * The real slot display time is too long.
     */
    public static void reportShowTimeout(Object uAd) {
        try {
            AdInfo adInfo = null;
            // These type checks are separate if statements rather than an else-if chain, so each
            // one is tested in turn; an object matching none of them leaves adInfo null and the
            // event goes out with an empty map.
            if (uAd != null && uAd instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) uAd).getAdInfo();
                // The cache time is copied from the ad wrapper onto its AdInfo so buildAdParams
                // sends it as cache_time.
                adInfo.cacheTime = ((UnionRewardVideoAd) uAd).getCacheTime();
                BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId + " source:" + adInfo.source + " cpm:" + adInfo.cpm + " unitId:" + adInfo.unitId + " cacheTime:" + adInfo.cacheTime);
            }

            if (uAd != null && uAd instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) uAd).getCacheTime();
            }
            if (uAd != null && uAd instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) uAd).getCacheTime();
            }
            // A raw AdInfo is reported as it is, keeping whatever cacheTime it already holds.
            if (uAd != null && uAd instanceof AdInfo) {
                adInfo = (AdInfo) uAd;
                BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
            }
            // An exception anywhere above is swallowed, so in that case no timeout event is sent.
            ReportHandler.onEvent("ad_show_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
        }
    }

    /**
     * Cached ads have expired
     */
    public static void reportCacheTimeout(Object uAd) {
        try {
            AdInfo adInfo = null;
            // The else-if chain stops at the first matching type; an object of none of these types
            // leaves adInfo null, so the event carries an empty map.
            if (uAd != null && uAd instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionRewardVideoAd) uAd).getCacheTime();
            }

            else if (uAd != null && uAd instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) uAd).getCacheTime();
            }
            else if (uAd != null && uAd instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) uAd).getCacheTime();
            }
            else if (uAd != null && uAd instanceof AdInfo) {
                adInfo = (AdInfo) uAd;
                BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
            }
            else if (uAd != null && uAd instanceof UnionInteractionAd) {
                adInfo = ((UnionInteractionAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionInteractionAd) uAd).getCacheTime();
            }
            else if (uAd != null && uAd instanceof UnionBannerAd) {
                adInfo = ((UnionBannerAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionBannerAd) uAd).getCacheTime();
            }

            else if (uAd != null && uAd instanceof UnionFeedAd) {
                // Feed ads log under their own log tag, while the other ad types share the same
                // one.
                adInfo = ((UnionFeedAd) uAd).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_FEED_LOG", "缓存广告过期，" + "slot_id:" + adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFeedAd) uAd).getCacheTime();
            }

            // As in reportShowTimeout, an exception anywhere above is swallowed and then no event
            // is sent.
            ReportHandler.onEvent("ad_cache_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
        }
    }

    /**
     * Waterfall error event
     */
    public static void reportWfError(String errorMsg) {
        // A bare map: only the waterfall error message is sent, with no ad or device fields.
        Map<String, String> params = new HashMap<>();
        params.put("error_message", errorMsg);
        ReportHandler.onEvent("ad_wf_error", params);
    }

    /**
     * Sends the dialog type as the sole parameter of the direct-reward event.
     */
    public static void reportRewardGetDirect(String dialogType) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_dialog_type", dialogType);
        ReportHandler.onEvent("reward_get_direct", params);
    }

    /**
     * Same single-key shape as reportRewardGetDirect, under the watch-again event name.
     */
    public static void reportWatchAgain(String dialogType) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_dialog_type", dialogType);
        ReportHandler.onEvent("ad_watch_again", params);
    }

    /**
     * Only the given message is sent with this error event.
     */
    public static void reportShowAgainDialogError(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        ReportHandler.onEvent("show_again_dialog_error", params);
    }

    /**
     * The argument is sent under the key pb_pg.
     */
    public static void reportPbStart(String pgPb) {
        Map<String, String> params = new HashMap<>();
        params.put("pb_pg", pgPb);
        ReportHandler.onEvent("pb_start", params);
    }

    /**
     * Builds a standalone map with the bidding source, slot id, error name and message, with no
     * AdInfo fields.
     */
    public static void reportThirdBiddingError(String can_bidding, long slotId, String errName, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        params.put("slot_id", String.valueOf(slotId));
        params.put("errName", errName);
        params.put("third_bidding_source", can_bidding);
        ReportHandler.onEvent("third_bidding_error", params);
    }

    /**
     * Sends the full AdInfo parameters under the fill-same event name, with no state change.
     */
    public static void reportAdFillSame(AdInfo adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        ReportHandler.onEvent("ad_fill_same", params);
    }

    public static void reportBiddingCompare(String can_bidding, long slotId, AdInfo adInfo, Object comp, String eventName) {
        // The explicit slotId overwrites any slot_id taken from adInfo, and the event name is
        // chosen by the caller.
        Map<String, String> params = buildAdParams(adInfo);
        params.put("slot_id", String.valueOf(slotId));
        params.put("third_bidding_source", can_bidding);
        try {
            if (comp == null) {
                // With no ad to compare against, the slot's average cpm from the ADX manager is
                // used as compare_cpm.
                String compare_cpm = String.valueOf(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId));
                params.put("compare_cpm", compare_cpm);
            } else if (comp instanceof UnionRewardVideoAd) {
                int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) comp).getAdInfo().slotId);
                // The lowest cpm for the compared ad's slot replaces its own cpm only when
                // "1".endsWith(cpm) holds, as for a cpm of "1", and that lowest value is positive;
                // otherwise the compared ad's own cpm is sent. For example, cpm "1" with a lowest
                // of 20 sends "20", while cpm "35" sends "35".
                String compare_cpm = "1".endsWith(((UnionRewardVideoAd) comp).getAdInfo().cpm) && minCpm > 0 ? String.valueOf(minCpm) : ((UnionRewardVideoAd) comp).getAdInfo().cpm;
                params.put("compare_cpm", compare_cpm);
                params.put("compare_unitId", ((UnionRewardVideoAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionRewardVideoAd) comp).getAdInfo().source);
                // Only the reward video branch also sends the compared ad's create-time cpm and
                // source.
                params.put("compare_cpm_create", ((UnionRewardVideoAd) comp).getAdInfo().cpmCreate);
                params.put("compare_source_create", ((UnionRewardVideoAd) comp).getAdInfo().sourceCreate);
            } else if (comp instanceof UnionInteractionAd) {
                int minCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) comp).getAdInfo().slotId);
                String compare_cpm = "1".endsWith(((UnionInteractionAd) comp).getAdInfo().cpm) && minCpm > 0 ? String.valueOf(minCpm) : ((UnionInteractionAd) comp).getAdInfo().cpm;
                params.put("compare_cpm", compare_cpm);
                params.put("compare_unitId", ((UnionInteractionAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionInteractionAd) comp).getAdInfo().source);
            } else if (comp instanceof UnionSplashAd) {
                params.put("compare_cpm", ((UnionSplashAd) comp).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionSplashAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionSplashAd) comp).getAdInfo().source);
            } else if (comp instanceof UnionBannerAd) {
                params.put("compare_cpm", ((UnionBannerAd) comp).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionBannerAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionBannerAd) comp).getAdInfo().source);
            } else if (comp instanceof UnionFeedAd) {
                params.put("compare_cpm", ((UnionFeedAd) comp).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionFeedAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionFeedAd) comp).getAdInfo().source);
            } else if (comp instanceof UnionFullScreenVideoAd) {
                params.put("compare_cpm", ((UnionFullScreenVideoAd) comp).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionFullScreenVideoAd) comp).getAdInfo().unitId);
                params.put("compare_source", ((UnionFullScreenVideoAd) comp).getAdInfo().source);
            }
        } catch (Exception e) {
        }

        // An exception while reading the compared ad is swallowed, and the event still goes out
        // with the keys added before the exception.
        ReportHandler.onEvent(eventName, params);
    }

    private static void logCpmRetry(AdInfo adInfo) {
        try {
            BLogger.d("UAD_RETRY_CPM_LOG", adInfo.slotId + "  cpm " + adInfo.cpm + " 上一次cpm<=50累计次数为 " + AdPreloader.lowCpmCount);
            // An lcpc threshold of 0 turns the counting off: the counter is neither raised nor
            // reset.
            if (AdTool.getAdTool().getAdxManager().getLcpc() == 0) {
                return;
            }
            // A cpm that does not parse as a number throws and is swallowed, leaving the counter
            // unchanged.
            double cpm = Double.parseDouble(adInfo.cpm);
            // Consecutive low-cpm impressions are counted and any higher cpm resets the count;
            // with lcpc 50, cpms of 30, 40 and 80 leave the counter at 1, 2 and then 0.
            if (cpm <= AdTool.getAdTool().getAdxManager().getLcpc()) {
                AdPreloader.lowCpmCount++;
            } else {
                AdPreloader.lowCpmCount = 0;
            }
            BLogger.d("UAD_RETRY_CPM_LOG", " 当前cpm<=50累计次数  " + AdPreloader.lowCpmCount);
        } catch (Exception e) {
        }
    }
}
