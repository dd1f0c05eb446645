/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a reward video ad. Show opens a plain full-screen dialog and calls
 * play start, play end and reward verify; a click calls clicked, closing it calls page dismiss. */
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.Map;

public class KsRewardVideoAd extends KsBiddingAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extraInfo);

        void onExtraRewardVerify(int extraRewardType);
    }

    private RewardAdInteractionListener listener;

    KsRewardVideoAd(int price) {
        super(price);
    }

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = listener;
        showFullScreen(activity, "reward", l, () -> l.onAdClicked(), () -> l.onPageDismiss(), () -> {
            // All three come at once; in the SDK they follow the playback.
            l.onVideoPlayStart();
            l.onVideoPlayEnd();
            l.onRewardVerify();
        });
    }
}
