/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a full-screen video ad. Show opens a plain full-screen
 * dialog and calls show, then video complete; a click on it calls the bar click, closing it calls close. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends TtBiddingAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(int price) {
        super(price);
    }

    /** A landing-page ad (3), not a download (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    public int getInteractionType() {
        return 3;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullScreenVideoAd(Activity activity) {
        show(activity);
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        show(activity);
    }

    /**
     * onSkippedVideo is never called here; closing counts only as a plain close.
     */
    private void show(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        showFullScreen(activity, "fullscreen", l, () -> l.onAdVideoBarClick(), () -> l.onAdClose(), () -> {
            l.onAdShow();
            l.onVideoComplete();
        });
    }
}
