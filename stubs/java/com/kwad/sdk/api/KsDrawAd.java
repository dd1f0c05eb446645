/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a draw (vertical video) ad. getDrawView gives a plain view; once it is
 * on screen the listener hears show, play start and play end, and a click on it calls clicked. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.NetworkStandIns;
import standin.StandInViews;

public class KsDrawAd {

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onVideoPlayStart();

        void onVideoPlayResume();

        void onVideoPlayPause();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;
    private View view;

    KsDrawAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = NetworkStandIns.plainView(StandInViews.context(context), "ks");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            StandInViews.whenShown(view, new Runnable() {
                @Override
                public void run() {
                    NetworkStandIns.notice("ks", "show:draw");
                    if (listener != null) {
                        // Play start and end come together once shown; in the SDK they follow the
                        // video's playback.
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                    }
                }
            });
        }
        return view;
    }
}
