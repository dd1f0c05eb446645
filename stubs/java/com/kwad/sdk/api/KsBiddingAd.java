/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the bidding members its ads share. The price (getECPM) is in cents;
 * the bid (setBidEcpm, a win) and lost-bid (reportAdExposureFailed) notices are recorded in NetworkStandIns. */
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.NetworkStandIns;

abstract class KsBiddingAd {

    private final int price;

    KsBiddingAd(int price) {
        this.price = price;
    }

    public int getECPM() {
        return price;
    }

    public void setBidEcpm(long ecpm, long secondEcpm) {
        NetworkStandIns.notice("ks", "win:" + ecpm + "," + secondEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        NetworkStandIns.notice("ks", "loss:" + (reason == null ? "" : String.valueOf(reason.winEcpm)) + "," + status);
    }
}
