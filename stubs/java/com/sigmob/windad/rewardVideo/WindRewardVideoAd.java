/*
 * Stand-in for the Sigmob ad SDK (windad), not its code: a reward video whose load answers as
 * standin.NetworkStandIns says for "sigmob" (getEcpm in cents) and whose show puts a plain
 * full-screen view over the activity on screen.
 */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import standin.CurrentActivity;
import standin.NetworkStandIns;

public class WindRewardVideoAd {
    private static final String NETWORK = "sigmob";
    private final String placementId;
    private WindRewardVideoAdListener listener;
    private boolean ready;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.placementId = request.placementId;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    ready = true;
                    listener.onRewardAdLoadSuccess(placementId);
                    break;
                case NO_FILL:
                    listener.onRewardAdLoadError(new WindAdError(NetworkStandIns.NO_FILL_CODE, "no fill"), placementId);
                    break;
                default:
                    listener.onRewardAdLoadError(new WindAdError(NetworkStandIns.ERROR_CODE, "error"), placementId);
            }
        });
    }

    /** In cents. */
    public String getEcpm() {
        return String.valueOf(NetworkStandIns.price(NETWORK));
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The options are ignored; play start, play end and the reward fire at once with no video
     * played, unlike the Sigmob SDK, which rewards after playback.
     */
    public void show(HashMap<String, String> options) {
        ready = false;
        final WindRewardVideoAdListener l = listener;
        NetworkStandIns.showFullScreen(CurrentActivity.get(), NETWORK,
                v -> l.onRewardAdClicked(placementId),
                () -> l.onRewardAdClosed(placementId));
        l.onRewardAdPlayStart(placementId);
        l.onRewardAdPlayEnd(placementId);
        l.onRewardAdRewarded(new WindRewardInfo(true), placementId);
    }

    /**
     * Only recorded in NetworkStandIns.NOTICES; the Sigmob SDK reports bid results to its servers.
     */
    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        NetworkStandIns.notice(NETWORK, "win:" + cents(info.get("HIGHEST_LOSS_PRICE")));
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        NetworkStandIns.notice(NETWORK, "loss:" + cents(info.get("AUCTION_PRICE")));
    }

    private static String cents(Object price) {
        return price instanceof Number ? String.valueOf(((Number) price).intValue()) : String.valueOf(price);
    }
}
