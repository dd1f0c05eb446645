/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the bidding members its ads share. The price (getECPM) is in cents;
 * the bid (setBidEcpm, a win) and lost-bid (reportAdExposureFailed) notices are recorded in NetworkStandIns. Also the
 * full-screen ads' show. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import standin.NetworkStandIns;
import standin.StandInViews;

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

    /**
     * The show of the full-screen ads: records "show:" + kind and opens a plain full-screen dialog
     * over the activity; a click runs click, closing the dialog runs close, and shown is posted.
     * None of them runs when listener is null.
     */
    static void showFullScreen(Activity activity, String kind, final Object listener, final Runnable click,
                               final Runnable close, final Runnable shown) {
        NetworkStandIns.notice("ks", "show:" + kind);
        NetworkStandIns.showFullScreen(StandInViews.context(activity), "ks", v -> {
            if (listener != null) {
                click.run();
            }
        }, () -> {
            if (listener != null) {
                close.run();
            }
        });
        NetworkStandIns.post(() -> {
            if (listener != null) {
                shown.run();
            }
        });
    }
}
