/*
 * Every method checks the switch on each call before logging. Messages pass through
 * String.valueOf, so a null message logs as "null" rather than failing.
 */
package com.lannevel.stat.boxtracker.util;

import android.util.Log;

import com.melneza.baseutils.GlobalConfig;

/**
 * Logging of the tracker and the ad SDKs, switched by GlobalConfig.LOG_ENABLE; a call with
 * show false logs nothing.
 */
public class BLogger {
    private static final String TAG = "BoxTracker";

    /**
     * Uses the fixed tag BoxTracker when the caller gives none.
     */
    public static void d(String msg) {
        d(TAG, msg, true);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, true);
    }

    public static void d(String tag, String msg, boolean show) {
        if (GlobalConfig.LOG_ENABLE && show) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Info logging has no show parameter; only the global switch gates it.
     */
    public static void i(String tag, String msg) {
        if (GlobalConfig.LOG_ENABLE) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, true);
    }

    public static void e(String tag, String msg, boolean show) {
        if (GlobalConfig.LOG_ENABLE && show) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
