/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a loaded splash ad. getView gives a plain view; once it is on
 * screen the listener hears show start, and five seconds later (main looper time) show end. A click on it calls
 * clicked. The bidding members are shared with the other ads. */
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.NetworkStandIns;
import standin.StandInViews;

public class KsSplashScreenAd extends KsBiddingAd {

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();
    }

    private static final long SHOW_MILLIS = 5000L;

    KsSplashScreenAd(int price) {
        super(price);
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = NetworkStandIns.plainView(StandInViews.context(context), "ks");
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
                NetworkStandIns.notice("ks", "show:splash");
                if (listener != null) {
                    listener.onAdShowStart();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShowEnd();
                        }
                    }
                }, SHOW_MILLIS);
            }
        });
        return view;
    }
}
