/*
 * Stand-in for the Baidu mobads SDK, not its code: a splash whose load answers as
 * standin.NetworkStandIns says for "baidu" (loaded, then cached; getECPMLevel in cents). Nothing in
 * the project shows it.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.LinkedHashMap;

import standin.NetworkStandIns;

public class SplashAd {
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
