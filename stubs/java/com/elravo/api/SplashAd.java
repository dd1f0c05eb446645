/*
 * Stand-in for the Noah ad SDK (com.elravo), not its code: a splash whose load answers as
 * standin.NetworkStandIns says for "noah" (getPrice in cents). show puts a plain view in the
 * container and calls shown; five seconds later (main looper time) it calls time over. A click calls
 * clicked.
 */
package com.elravo.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.elravo.replace.ISplashRewardListener;

import standin.NetworkStandIns;

public class SplashAd {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final String adId = RewardedVideoAd.NETWORK + "-splash-" + COUNT.incrementAndGet();

    public interface AdListener {
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError error);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onAdReward(ISplashRewardListener rewardListener);

        void onSplashLpShow(boolean shown);

        void onInterceptClick(int type, Map<String, String> data);

        void onAdExtraStat(int type, String name, Map<String, String> data);
    }

    private static final long SHOW_MILLIS = 5000L;

    private final AdListener listener;

    private SplashAd(AdListener listener) {
        this.listener = listener;
    }

    /** The second argument is passed as null by the project; its type is not known. */
    public static void getAd(Context context, Object request, String unitId, final AdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(RewardedVideoAd.NETWORK)) {
                case FILL:
                    listener.onAdLoaded(new SplashAd(listener));
                    break;
                case NO_FILL:
                    listener.onAdError(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                    break;
                default:
                    listener.onAdError(new AdError(NetworkStandIns.ERROR_CODE, "error"));
            }
        });
    }

    public void show(ViewGroup container) {
        NetworkStandIns.notice(RewardedVideoAd.NETWORK, "show:splash");
        View v = NetworkStandIns.plainView(container.getContext(), RewardedVideoAd.NETWORK);
        v.setOnClickListener(clicked -> listener.onAdClicked(this));
        container.addView(v);
        NetworkStandIns.post(() -> listener.onAdShown(this));
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdTimeOver(this), SHOW_MILLIS);
    }

    /** In cents. */
    public double getPrice() {
        return NetworkStandIns.price(RewardedVideoAd.NETWORK);
    }

    public String getAdId() {
        return adId;
    }

    public Object getOriginData() {
        return RewardedVideoAd.NETWORK + " splash";
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList infos) {
        NetworkStandIns.notice(RewardedVideoAd.NETWORK, (win ? "win:" : "loss:") + price);
    }
}
