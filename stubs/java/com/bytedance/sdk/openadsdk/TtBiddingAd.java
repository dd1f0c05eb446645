/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the bidding members its ads share. The price is in cents, as an Integer under "price";
 * win, loss and price notices are recorded in NetworkStandIns. Also the full-screen ads' show. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;
import standin.StandInViews;

abstract class TtBiddingAd {

    private final int price;

    TtBiddingAd(int price) {
        this.price = price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("price", Integer.valueOf(price));
        return extra;
    }

    public void win(Double auctionPrice) {
        NetworkStandIns.notice("tt", "win:" + auctionPrice);
    }

    public void loss(Double auctionPrice, String reason, String winBidder) {
        NetworkStandIns.notice("tt", "loss:" + auctionPrice + "," + reason + "," + winBidder);
    }

    public void setPrice(Double price) {
        NetworkStandIns.notice("tt", "price:" + price);
    }

    /**
     * The show of the full-screen ads: records "show:" + kind and opens a plain full-screen dialog
     * over the activity; a click runs click, closing the dialog runs close, and shown is posted.
     * None of them runs when listener is null.
     */
    static void showFullScreen(Activity activity, String kind, final Object listener, final Runnable click,
                               final Runnable close, final Runnable shown) {
        NetworkStandIns.notice("tt", "show:" + kind);
        NetworkStandIns.showFullScreen(StandInViews.context(activity), "tt", v -> {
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
