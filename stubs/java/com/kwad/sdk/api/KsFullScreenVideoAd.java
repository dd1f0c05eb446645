/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a full-screen video ad. Show opens a plain full-screen dialog and
 * calls play start and play end; a click calls clicked, closing it calls page dismiss. */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsFullScreenVideoAd extends KsBiddingAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    KsFullScreenVideoAd(int price) {
        super(price);
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = listener;
        showFullScreen(activity, "fullscreen", l, () -> l.onAdClicked(), () -> l.onPageDismiss(), () -> {
            // Both come at once; in the SDK they follow the playback.
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
        });
    }
}
