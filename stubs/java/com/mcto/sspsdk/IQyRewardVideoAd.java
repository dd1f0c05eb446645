/* Stand-in for the iQiyi ad SDK (sspsdk), not its code: a reward video shown as a plain view. */
package com.mcto.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;

public class IQyRewardVideoAd {
    private final String codeId;
    private IAdInteractionListener listener;
    private boolean shown;

    public interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onRewardVerify(HashMap<String, Object> rewardInfo);

        void onAdClose();

        void onAdNextShow();

        void onVideoError(int code, String msg);
    }

    IQyRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    /** "price" is the price in cents, as a String. */
    public Map<String, Object> getAdExtra() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", String.valueOf(NetworkStandIns.price(IQYNative.NETWORK)));
        return extra;
    }

    public String getAdId() {
        return IQYNative.NETWORK + "-" + codeId;
    }

    /** Valid until shown. */
    public boolean isValid() {
        return !shown;
    }

    public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        shown = true;
        final IAdInteractionListener l = listener;
        NetworkStandIns.showFullScreen(activity, IQYNative.NETWORK, v -> {
            if (l != null) {
                l.onAdClick();
            }
        }, () -> {
            if (l != null) {
                l.onAdClose();
            }
        });
        // Show, video complete and reward verify (with an empty map) fire together right after the
        // view opens, unlike the real SDK, which waits for playback to end.
        if (l != null) {
            l.onAdShow();
            l.onVideoComplete();
            l.onRewardVerify(new HashMap<>());
        }
    }
}
