/* Stand-in for the Baidu mobads SDK, not its code: what its stand-in ad types share (not SDK API). */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;

final class BaiduStandIn {
    static final String NETWORK = "baidu";

    private BaiduStandIn() {
    }

    /** The price in cents, as the integer string the SDK gives. */
    static String ecpmLevel() {
        return String.valueOf(NetworkStandIns.price(NETWORK));
    }

    /** Records the notice with the "ecpm" the project passes (cents) and answers the listener. */
    static void bidding(boolean win, Map<String, Object> params, final BiddingListener listener) {
        NetworkStandIns.notice(NETWORK, (win ? "win:" : "loss:") + params.get("ecpm"));
        if (listener != null) {
            NetworkStandIns.post(() -> listener.onBiddingResult(true, "", new HashMap<>()));
        }
    }
}
