/*
 * Handles Kuaishou full-screen video callbacks for one FullScreenAdResult. Playback start reports
 * the impression, stamps result.showTime, notifies the union listener, starts keyboard checking
 * and calls Ak.c with the app name. Page dismissal later uses showTime to report exposure, close
 * and any reward, then informs the listener, preloads bidding slots and stops keyboard checking.
 * Clicks, play errors, completion and skips are reported and forwarded. In vivo mode the current
 * activity is finished after a skip, and also after playback ends when isClose is set.
 */
package com.lannevel.union.sdk.entity;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.hz.Ak;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class KsFullScreenInteractionListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FullScreenAdResult result;
    private boolean skipped;
    /**
     * Keeps the download-start report and the KsAdLoader registration to one per listener
     * instance, even when the ad is clicked repeatedly.
     */
    private boolean clickReported;

    KsFullScreenInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AdEventReporter.reportAdClick(result.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // Only app ads get download tracking. The first click reports download start and registers
        // the app name with KsAdLoader.
        if (result.adInfo.isApp && !clickReported) {
            AdEventReporter.reportDownloadStart(result.adInfo);
            KsAdLoader.registerSdkListener(result.adInfo.appName, result.adInfo);
            clickReported = true;
        }
    }

    @Override
    public void onPageDismiss() {
        // An exception anywhere in this block is swallowed and skips the remaining steps,
        // including slot preloading.
        try {
            long nowTime = System.currentTimeMillis();
            long playTime = nowTime - result.showTime;
            AdEventReporter.reportAdExposure(result.adInfo, playTime);
            AdEventReporter.reportAdClose(result.adInfo);

            // Play time since onVideoPlayStart decides the reward. For example, 30,000 ms played
            // is passed to checkReward together with adInfo.
            boolean isReward = AdCacheStore.checkReward(result.adInfo, playTime);

            if (isReward) {
                AdEventReporter.reportAdReward(result.adInfo);
            }

            // These listener calls run directly on the callback's thread rather than being posted,
            // with onRewardVerify before onAdClose.
            if (listener != null) {
                BLogger.d("UAD_LOG", "ks isReward:" + isReward);
                listener.onRewardVerify(isReward, 0, "");
                listener.onAdClose();
            }

            // 此广告播放完毕/被关闭，预加载slot里的广告
            SlotFiller.preloadBiddingSlots(result.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoPlayError(int i, int i1) {
        // The two SDK codes are joined as "first:second" and reported under the fixed error code
        // 60009 with the slot id.
        AdEventReporter.reportAdError(result.adInfo.slotId, "ks", 60009, i + ":" + i1);
        if (listener != null) {
            listener.onVideoError();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventReporter.reportAdComplete(result.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }

        // In vivo mode, the activity is finished after playback only when the ADX manager's
        // isClose also returns true.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {

            if (AdTool.getAdTool().getAdxManager().isClose()) {
                // vivo media
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }
    }

    @Override
    public void onVideoPlayStart() {
        AdEventReporter.reportAdImpress(result.adInfo);
        // showTime must be set here for onPageDismiss to compute play time.
        result.showTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }

        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

        if (result.adInfo != null) {
            Ak.c(result.adInfo.appName);
        }
    }

    @Override
    public void onSkippedVideo() {
        AdEventReporter.reportAdSkip(result.adInfo);
        skipped = true;
        if (listener != null) {
            listener.onSkippedVideo();
        }

        // After a skip, vivo mode alone is enough to finish the current activity; isClose is not
        // checked.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // vivo media
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }
}
