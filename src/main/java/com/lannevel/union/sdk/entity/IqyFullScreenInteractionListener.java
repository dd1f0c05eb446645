/*
 * Receives iQIYI full-screen ad events for one FullScreenAdResult, reports them to AdEventReporter
 * and forwards them to the optional union listener. onAdShow stamps result.showTime and starts
 * keyboard checking. onAdClose uses that time to compute play time and reports exposure, close and
 * possibly a reward. It then notifies the listener on the main thread, preloads bidding slots and
 * stops keyboard checking. Errors are not reported to AdEventReporter; they are only forwarded to
 * the listener on the main thread.
 */
package com.lannevel.union.sdk.entity;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.mcto.sspsdk.IQyFullScreenAd;

final class IqyFullScreenInteractionListener implements IQyFullScreenAd.AdInteractionListener {
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FullScreenAdResult result;

    IqyFullScreenInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_LOG", "iqy插屏onAdClick");
        AdEventReporter.reportAdClick(result.adInfo);
        if(listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdClose() {
        BLogger.d("UAD_LOG", "iqy插屏onAdClose");
        // Any exception in these steps is swallowed, so a failure early on silently skips the
        // later steps, including slot preloading and stopping the keyboard check.
        try {
            long nowTime = System.currentTimeMillis();
            // This relies on onAdShow having set showTime. For example, shown at 10,000 and closed
            // at 25,000 gives 15,000 ms.
            long playTime = nowTime - result.showTime;
            AdEventReporter.reportAdExposure(result.adInfo, playTime);
            AdEventReporter.reportAdClose(result.adInfo);
            // AdCacheStore decides from adInfo and play time whether the reward was earned. A
            // reward event is reported only when it returns true.
            boolean isReward = AdCacheStore.checkReward(result.adInfo, playTime);
            if (isReward) {
                AdEventReporter.reportAdReward(result.adInfo);
            }
            // Listener calls are posted to the main thread, with onRewardVerify always before
            // onAdClose. The amount is passed as 0 with an empty name.
            result.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        BLogger.d("UAD_LOG", "iqy isReward:" + isReward);
                        listener.onRewardVerify(isReward, 0, "");
                        listener.onAdClose();
                    }
                }
            });

            // 此广告播放完毕/被关闭，预加载slot里的广告
            SlotFiller.preloadBiddingSlots(result.adInfo);
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG", "iqy插屏onAdShow");
        AdEventReporter.reportAdImpress(result.adInfo);
        result.showTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }

        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
    }

    @Override
    public void onError(final int i, final String s) {
        BLogger.d("UAD_LOG", "iqy插屏onError：" + i + ":" + s);
        // Unlike show, click and completion, the error goes to the listener through a main-thread
        // post.
        result.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }
        });
    }

    @Override
    public void onVideoComplete() {
        BLogger.d("UAD_LOG", "iqy插屏onVideoComplete");
        AdEventReporter.reportAdComplete(result.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }
    }
}
