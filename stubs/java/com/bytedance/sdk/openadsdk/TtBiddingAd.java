/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the bidding members its ads share. The price is in cents, as an Integer under "price";
 * win, loss and price notices are recorded in NetworkStandIns. */
package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;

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
}
