/*
 * Stand-in for the Sigmob ad SDK (windad), not its code: starting needs nothing; it watches the
 * activity on screen, which the ads (whose show gets no Activity) are shown over.
 */
package com.sigmob.windad;

import android.content.Context;

import standin.CurrentActivity;

public class WindAds {
    private static final WindAds SHARED = new WindAds();

    public static WindAds sharedAds() {
        return SHARED;
    }

    public void startWithOptions(Context context, WindAdOptions options) {
        CurrentActivity.watch(context);
    }
}
