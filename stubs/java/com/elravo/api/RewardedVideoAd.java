/*
 * Stand-in for the Noah ad SDK (com.elravo), not its code: a rewarded video whose load answers as
 * standin.NetworkStandIns says for "noah" (getPrice in cents, a session id per ad) and whose show
 * puts a plain full-screen view up.
 */
package com.elravo.api;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import standin.NetworkStandIns;

/**
 * A load posts, then NetworkStandIns.answer for "noah" gives an ad or an error code; show marks
 * the ad invalid, opens the full-screen view and calls shown, video start, video end and rewarded
 * at once.
 */
public class RewardedVideoAd {
    static final String NETWORK = "noah";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final Context context;
    private final AdListener listener;
    private final String sessionId;
    private boolean shown;

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onAdShown(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);
    }

    private RewardedVideoAd(Context context, AdListener listener) {
        this.context = context;
        this.listener = listener;
        this.sessionId = NETWORK + "-session-" + COUNT.incrementAndGet();
    }

    public static void getAd(final Context context, String unitId, final AdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    listener.onAdLoaded(new RewardedVideoAd(context, listener));
                    break;
                case NO_FILL:
                    listener.onAdError(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                    break;
                default:
                    listener.onAdError(new AdError(NetworkStandIns.ERROR_CODE, "error"));
            }
        });
    }

    /** In cents. */
    public double getPrice() {
        return NetworkStandIns.price(NETWORK);
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Valid until shown. */
    public boolean isValid() {
        return !shown;
    }

    public void show() {
        shown = true;
        NetworkStandIns.showFullScreen(context, NETWORK, v -> listener.onAdClicked(this),
                () -> listener.onAdClosed(this));
        listener.onAdShown(this);
        listener.onVideoStart(this);
        listener.onVideoEnd(this);
        listener.onRewarded(this);
    }

    /**
     * Only win and price are recorded; reason and infos are ignored.
     */
    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infos) {
        NetworkStandIns.notice(NETWORK, (win ? "win:" : "loss:") + price);
    }
}
