/*
 * Initializes the Huawei HMS ads SDK at most once, guarded by a static flag, and loads Huawei
 * reward ads while reporting init, error, fill and show events through AdEventReporter. init must
 * succeed before loadRewardVideo does any loading, since the flag it sets gates every load. A
 * loaded RewardAd is wrapped in BiddingRewardVideoAd with an AdInfo copied from the slot; load
 * failures go to the callback while it is unfinished, otherwise to the listener.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public final class HuaweiAdLoader {
    /**
     * Set only after HwAds.init returns without throwing, so a failed init can be retried by a
     * later call; it is never cleared.
     */
    private static boolean initialized;

    public static void init(Context context, String appId) {
        try {
            // An empty appId returns without reporting anything; appId is not passed to
            // HwAds.init.
            if (TextUtils.isEmpty(appId) || initialized) {
                return;
            }
            HwAds.init(context);
            initialized = true;
            AdEventReporter.reportAdInit("hw", 1, "");
            BLogger.d("UAD_LOG", "华为SDK初始化成功", true);
        } catch (Exception e) {
            // Failure is reported with status 0 and the exception message, or an empty string when
            // the message is null; initialized stays false.
            AdEventReporter.reportAdInit("hw", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "华为SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * sourceId is used only after a successful load, where it becomes the AdInfo requestId.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, final AdRequestCallback callback, final String sourceId, final boolean isBidding) {
        if (slot == null || !initialized) {
            if (rewardListener != null) {
                rewardListener.onError(60006, "请求HW激励视频广告错误");
            }
            // Bidding requests report no error here; only the listener and log hear about it.
            if (isBidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // 60001 when the SDK is initialized but the slot is missing, 60006 otherwise
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "hw", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求HW激励视频广告错误60006", true);
            return;
        }
        // Forces a single ad on the caller's slot object, overriding its configured count.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求HW激励视频广告 unitId=" + slot.getUnitId(), !isBidding);
        AdEventReporter.cacheSlotForBidding(slot, "hw", isBidding);
        // The RewardAd is bound to the current activity and the slot's unit id, and is captured by
        // the listener so the loaded instance can be wrapped.
        final RewardAd rewardAd = new RewardAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId());
        rewardAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            public final void onRewardAdFailedToLoad(int errorCode) {
                BLogger.e("UAD_LOG", "请求HW激励视频广告失败code= ".concat(String.valueOf(errorCode)), !isBidding);
                if (!isBidding) {
                    AdEventReporter.reportSlotError(slot, "hw", "code=" + errorCode);
                }
                // Failures reach the listener only when there is no callback or it has finished.
                if (callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("hw");
                } else if (rewardListener != null) {
                    rewardListener.onError(errorCode, "");
                }
            }

            @Override
            public final void onRewardedLoaded() {
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), rewardAd);
                adInfo.requestId = sourceId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.cpm = slot.getCpm();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                BiddingRewardVideoAd biddingAd = new BiddingRewardVideoAd(rewardAd, adInfo);
                // Fill is reported with the real response time, then respTime is zeroed before the
                // show report and before the listener gets the wrapper, so later readers of this
                // shared AdInfo see 0.
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                // Show is reported at load time only for non-bidding requests.
                if (!isBidding) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                if (rewardListener != null) {
                    rewardListener.onLoad(biddingAd);
                }
                BLogger.d("UAD_LOG", "请求HW激励视频广告成功", !isBidding);
                // reset() runs on every successful load, even if the callback has already
                // finished.
                if (callback != null) {
                    callback.reset();
                }
            }
        });
    }
}
