/*
 * Stand-in for the PDD (amiibo) ad SDK, not its code: init keeps the bidding mode (a load then
 * answers with a price) and starts watching the activity a reward video is shown over.
 */
package com.xunmeng.amiibo;

import android.app.Application;

import standin.CurrentActivity;

public class ULinkSdk {
    private static boolean bidding;

    public static void init(Application app, String appId, String appKey, boolean biddingMode) {
        bidding = biddingMode;
        CurrentActivity.watch(app);
    }

    /** Stand-in helper, not SDK API: whether init asked for bidding. */
    public static boolean isBidding() {
        return bidding;
    }
}
