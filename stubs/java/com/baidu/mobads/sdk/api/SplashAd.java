/*
 * Stand-in for the Baidu mobads SDK, not its code: a splash whose load answers as
 * standin.NetworkStandIns says for "baidu" (loaded, then cached; getECPMLevel in cents). show puts a
 * plain view in the container and calls present and exposed; five seconds later (main looper time)
 * it calls dismissed. A click calls click.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

import standin.NetworkStandIns;

public class SplashAd {
    private static final long SHOW_MILLIS = 5000L;

    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(BaiduStandIn.NETWORK)) {
                case FILL:
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                    break;
                case NO_FILL:
                    listener.onAdFailed(NetworkStandIns.NO_FILL_CODE + " no fill");
                    break;
                default:
                    listener.onAdFailed(NetworkStandIns.ERROR_CODE + " error");
            }
        });
    }

    public void show(ViewGroup container) {
        NetworkStandIns.notice(BaiduStandIn.NETWORK, "show:splash");
        View v = NetworkStandIns.plainView(container.getContext(), BaiduStandIn.NETWORK);
        v.setOnClickListener(clicked -> listener.onAdClick());
        container.addView(v);
        NetworkStandIns.post(() -> {
            listener.onAdPresent();
            listener.onAdExposed();
        });
        new Handler(Looper.getMainLooper()).postDelayed(listener::onAdDismissed, SHOW_MILLIS);
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        BaiduStandIn.bidding(true, params, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        BaiduStandIn.bidding(false, params, biddingListener);
    }
}
