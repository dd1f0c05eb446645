/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a loaded splash ad; only its bidding members are used. */
package com.bytedance.sdk.openadsdk;

public class CSJSplashAd extends TtBiddingAd {

    CSJSplashAd(int price) {
        super(price);
    }
}
