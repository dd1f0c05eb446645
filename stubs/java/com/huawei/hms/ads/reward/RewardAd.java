/*
 * Stand-in for the Huawei HMS ads SDK, not its code: a reward video whose load answers as
 * standin.NetworkStandIns says for "huawei" (no price) and whose show puts a plain full-screen view up.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;

import standin.NetworkStandIns;

public class RewardAd {
    private static final String NETWORK = "huawei";
    private RewardAdListener listener;

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam param, final RewardAdLoadListener loadListener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    loadListener.onRewardedLoaded();
                    break;
                case NO_FILL:
                    loadListener.onRewardAdFailedToLoad(NetworkStandIns.NO_FILL_CODE);
                    break;
                default:
                    loadListener.onRewardAdFailedToLoad(NetworkStandIns.ERROR_CODE);
            }
        });
    }

    public void setRewardAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final RewardAdListener l = listener;
        NetworkStandIns.showFullScreen(activity, NETWORK, v -> {
            if (l != null) {
                l.onRewardAdLeftApp();
            }
        }, () -> {
            if (l != null) {
                l.onRewardAdClosed();
            }
        });
        // All four come at once on show; in the SDK they follow the video's playback.
        if (l != null) {
            l.onRewardAdOpened();
            l.onRewardAdStarted();
            l.onRewardAdCompleted();
            l.onRewarded(new Reward());
        }
    }
}
