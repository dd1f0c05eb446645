/*
 * Stand-in for the OPPO/HeyTap mobad SDK, not its code: a reward video whose load answers as
 * standin.NetworkStandIns says for "oppo" (price in cents; a failure comes as onAdFailed(String)
 * with the code in the message) and whose show puts a plain full-screen view up.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

import standin.NetworkStandIns;

public class RewardVideoAd {
    private static final String NETWORK = "oppo";
    private final Context context;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    ready = true;
                    listener.onAdSuccess();
                    break;
                case NO_FILL:
                    listener.onAdFailed(NetworkStandIns.NO_FILL_CODE + " no fill");
                    break;
                default:
                    listener.onAdFailed(NetworkStandIns.ERROR_CODE + " error");
            }
        });
    }

    /** In cents. */
    public int getECPM() {
        return NetworkStandIns.price(NETWORK);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        ready = false;
        final long shownAt = System.currentTimeMillis();
        NetworkStandIns.showFullScreen(context, NETWORK,
                v -> listener.onAdClick(System.currentTimeMillis() - shownAt),
                () -> listener.onVideoPlayClose(System.currentTimeMillis() - shownAt));
        // Start, complete and reward all come at once on show, before any close; in the SDK they
        // follow the video's playback.
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward();
    }

    public void notifyRankWin(int price) {
        NetworkStandIns.notice(NETWORK, "win:" + price);
    }

    public void notifyRankLoss(int reason, String winBidder, int price) {
        NetworkStandIns.notice(NETWORK, "loss:" + price);
    }
}
