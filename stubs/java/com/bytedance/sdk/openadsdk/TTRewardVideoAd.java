/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a reward video ad. Show opens a plain full-screen dialog and
 * calls show, video complete, reward verify and reward arrived; a click calls the bar click, closing the
 * dialog calls close. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd extends TtBiddingAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(int price) {
        super(price);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** A landing-page ad (3), not a download (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        showFullScreen(activity, "reward", l, () -> l.onAdVideoBarClick(), () -> l.onAdClose(), () -> {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "tt reward", 0, "");
            l.onRewardArrived(true, 0, new Bundle());
        });
    }
}
