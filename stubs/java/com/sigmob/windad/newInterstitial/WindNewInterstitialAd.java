/*
 * Stand-in for the Sigmob ad SDK (windad), not its code: an interstitial whose load answers as
 * standin.NetworkStandIns says for "sigmob" (getEcpm in cents) and whose show puts a plain
 * full-screen view over the activity on screen.
 */
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

import standin.CurrentActivity;
import standin.NetworkStandIns;

public class WindNewInterstitialAd {
    private static final String NETWORK = "sigmob";
    private final String placementId;
    private WindNewInterstitialAdListener listener;
    private boolean ready;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        this.placementId = request.placementId;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    ready = true;
                    listener.onInterstitialAdLoadSuccess(placementId);
                    break;
                case NO_FILL:
                    listener.onInterstitialAdLoadError(new WindAdError(NetworkStandIns.NO_FILL_CODE, "no fill"), placementId);
                    break;
                default:
                    listener.onInterstitialAdLoadError(new WindAdError(NetworkStandIns.ERROR_CODE, "error"), placementId);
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
     * The options are ignored, and the show is reported at once over a plain view instead of the
     * ad the Sigmob SDK would display.
     */
    public void show(HashMap<String, String> options) {
        ready = false;
        final WindNewInterstitialAdListener l = listener;
        NetworkStandIns.showFullScreen(CurrentActivity.get(), NETWORK,
                v -> l.onInterstitialAdClicked(placementId),
                () -> l.onInterstitialAdClosed(placementId));
        l.onInterstitialAdShow(placementId);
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
