/*
 * Stand-in for the Baidu mobads SDK, not its code: an interstitial whose load answers as
 * standin.NetworkStandIns says for "baidu" (loaded, then cached; getECPMLevel in cents) and whose
 * show puts a plain full-screen view up.
 */
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashMap;

import standin.NetworkStandIns;

public class ExpressInterstitialAd {
    private ExpressInterstitialListener listener;
    private boolean ready;

    /**
     * The ad place id is ignored here, so every placement answers alike; the SDK loads for the
     * given placement.
     */
    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(BaiduStandIn.NETWORK)) {
                case FILL:
                    ready = true;
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                    break;
                case NO_FILL:
                    listener.onNoAd(NetworkStandIns.NO_FILL_CODE, "no fill");
                    break;
                default:
                    listener.onAdFailed(NetworkStandIns.ERROR_CODE, "error");
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        final ExpressInterstitialListener l = listener;
        NetworkStandIns.showFullScreen(activity, BaiduStandIn.NETWORK, v -> l.onAdClick(), l::onAdClose);
        l.onADExposed();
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
