/* Stand-in for the KS (Kuaishou) ad SDK, not its code: an interstitial. Show opens a plain full-screen dialog and calls
 * show, play start and play end; a click calls clicked, closing it calls closed and page dismiss. */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsInterstitialAd extends KsBiddingAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdClosed();

        void onAdShow();

        void onPageDismiss();

        void onSkippedAd();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }

    private AdInteractionListener listener;

    KsInterstitialAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        final AdInteractionListener l = listener;
        showFullScreen(activity, "interstitial", l, () -> l.onAdClicked(), () -> {
            l.onAdClosed();
            l.onPageDismiss();
        }, () -> {
            // All three come at once; in the SDK they follow the playback.
            l.onAdShow();
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
        });
    }
}
