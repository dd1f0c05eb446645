/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a loaded splash ad. showSplashView puts a plain view in the
 * container and calls show; five seconds later (main looper time) it calls close with type 2 (time over). A click
 * calls click. The bidding members are shared with the other ads. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import standin.NetworkStandIns;

public class CSJSplashAd extends TtBiddingAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        /** closeType: 1 skipped, 2 time over, 3 closed by a click on the ad. */
        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private static final long SHOW_MILLIS = 5000L;

    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd(int price) {
        super(price);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        NetworkStandIns.notice("tt", "show:splash");
        final SplashAdListener l = listener;
        View v = NetworkStandIns.plainView(container.getContext(), "tt");
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (l != null) {
                    l.onSplashAdClick(CSJSplashAd.this);
                }
            }
        });
        container.addView(v);
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSplashAdShow(CSJSplashAd.this);
                }
            }
        });
        // Only the time-over close comes here; no skip (1) or ad-click (3) close is ever sent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    closed = true;
                    if (l != null) {
                        l.onSplashAdClose(CSJSplashAd.this, 2);
                    }
                }
            }
        }, SHOW_MILLIS);
    }
}
