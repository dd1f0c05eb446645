/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a loaded splash ad; only its bidding members are used. */
package com.kwad.sdk.api;

public class KsSplashScreenAd extends KsBiddingAd {

    KsSplashScreenAd(int price) {
        super(price);
    }
}
