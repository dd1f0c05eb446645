/*
 * Stand-in for the Noah ad SDK (com.elravo), not its code: a feed ad whose load answers as
 * standin.NetworkStandIns says for "noah" (one ad, getPrice in cents) and whose view is a plain
 * view that reports its showing and clicks.
 */
package com.elravo.api;

import android.content.Context;
import android.view.View;

import java.util.List;

import standin.NetworkStandIns;

public class NativeAd {
    private final AdListener listener;

    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdEvent(NativeAd ad, int event, Object data);
    }

    private NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public static void getAd(Context context, String unitId, final AdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(RewardedVideoAd.NETWORK)) {
                case FILL:
                    listener.onAdLoaded(new NativeAd(listener));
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
        return NetworkStandIns.price(RewardedVideoAd.NETWORK);
    }

    /** The ad counts as shown when its view is attached to a window. */
    public View getView(Context context) {
        View view = NetworkStandIns.plainView(context, RewardedVideoAd.NETWORK);
        view.setOnClickListener(v -> listener.onAdClicked(this));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShown(NativeAd.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void sendWinNotification(int price) {
        NetworkStandIns.notice(RewardedVideoAd.NETWORK, "win:" + price);
    }

    public void sendLossNotification(int price, int reason) {
        NetworkStandIns.notice(RewardedVideoAd.NETWORK, "loss:" + price);
    }
}
