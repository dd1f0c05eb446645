/*
 * Gives a random hex id and the screen size in pixels. A null context falls back to the system
 * resources instead of failing.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.UUID;

public class DeviceUtil {

    /** A new random id, 32 hex characters. */
    public static String getUUID() {
        // UUID text has four dashes in 36 characters; dropping them leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int getScreenWidth(Context context) {
        return resources(context).getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    private static Resources resources(Context context) {
        return context == null ? Resources.getSystem() : context.getResources();
    }
}
