/* Stand-in for the Baidu mobads SDK, not its code: answer to a bidding win or loss notice. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String desc, HashMap<String, Object> extra);
}
