/*
 * Handles Toutiao full-screen video callbacks for one FullScreenAdResult. onAdShow reports the
 * impression, stamps result.showTime, notifies the union listener, starts keyboard checking and
 * calls Ak.c with the app name. onAdClose uses that time for exposure, close and reward reporting,
 * then informs the listener, preloads bidding slots and stops keyboard checking. Video-bar clicks,
 * skips and completion are reported and forwarded. In vivo mode each of these can finish the
 * current activity under its own condition.
 */
package com.lannevel.union.sdk.entity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.hz.Ak;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TtFullScreenInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FullScreenAdResult result;
    private boolean skipped;

    TtFullScreenInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        AdEventReporter.reportAdImpress(result.adInfo);
        // onAdClose subtracts this value to get play time, so it must be set when the ad shows.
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
    public void onAdVideoBarClick() {
        AdEventReporter.reportAdClick(result.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }

        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // clickCount is static and is reset only by the tt constructors. In vivo mode the
            // first click since then makes it 1, and the second makes it 2, which finishes the
            // activity.
            if (++FullScreenAdResult.clickCount >= 2) {
                // VIVO
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }
    }

    @Override
    public void onAdClose() {
        // An exception anywhere in this block is swallowed and skips the remaining steps,
        // including slot preloading.
        try {
            long nowTime = System.currentTimeMillis();
            long playTime = nowTime - result.showTime;
            AdEventReporter.reportAdExposure(result.adInfo, playTime);
            AdEventReporter.reportAdClose(result.adInfo);

            // For example, shown at 1,000 and closed at 31,000 gives a playTime of 30,000 ms for
            // the reward check.
            boolean isReward = AdCacheStore.checkReward(result.adInfo, playTime);

            if (isReward) {
                AdEventReporter.reportAdReward(result.adInfo);
            }

            // These listener calls run directly on the callback's thread, with onRewardVerify
            // before onAdClose.
            if (listener != null) {
                BLogger.d("UAD_LOG", "tt isReward:" + isReward);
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
    public void onSkippedVideo() {
        AdEventReporter.reportAdSkip(result.adInfo);
        skipped = true;
        if (listener != null) {
            listener.onSkippedVideo();
        }

        // Any skip in vivo mode finishes the current activity, without checking isClose.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // VIVO
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void onVideoComplete() {
        AdEventReporter.reportAdComplete(result.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }

        // After completion, vivo mode finishes the activity only when isClose also returns true.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            if (AdTool.getAdTool().getAdxManager().isClose()) {
                // VIVO
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }
    }
}
