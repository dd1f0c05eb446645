/* Stand-in for the iQiyi ad SDK (sspsdk), not its code: a full-screen ad shown as a plain view. */
package com.mcto.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;

public class IQyFullScreenAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onAdClose();

        void onError(int code, String msg);
    }

    IQyFullScreenAd() {
    }

    /** "price" is the price in cents, as a String. */
    public Map<String, Object> getAdExtra() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", String.valueOf(NetworkStandIns.price(IQYNative.NETWORK)));
        return extra;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final AdInteractionListener l = listener;
        NetworkStandIns.showFullScreen(activity, IQYNative.NETWORK, v -> {
            if (l != null) {
                l.onAdClick();
            }
        }, () -> {
            if (l != null) {
                l.onAdClose();
            }
        });
        if (l != null) {
            l.onAdShow();
            l.onVideoComplete();
        }
    }
}
