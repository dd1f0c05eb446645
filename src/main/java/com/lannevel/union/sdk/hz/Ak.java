package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import com.lannevel.stat.boxtracker.util.BLogger;

/**
 * Called when a tt, ks or hw video ad is shown, with the ad's adn code or app name. What was done
 * with the name is not known from the callers; it is logged.
 */
public final class Ak {

    public static void c(String name) {
        // Null or empty names are dropped without a log line.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        BLogger.d("UAD_LOG", "ad shown: " + name);
    }
}
