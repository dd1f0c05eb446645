/*
 * Writes debug and warning logs only while GlobalConfig.LOG_ENABLE is true; the flag is read on
 * every call, so changing it at runtime takes effect at once.
 */
package com.melneza.baseutils;

import android.util.Log;

/**
 * Logging switched by GlobalConfig.LOG_ENABLE.
 */
public class LogOut {
    private static final String TAG = "LogOut";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (GlobalConfig.LOG_ENABLE) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void trace(String msg) {
        trace(msg, null);
    }

    public static void trace(String msg, Throwable t) {
        if (GlobalConfig.LOG_ENABLE) {
            Log.w(TAG, String.valueOf(msg), t);
        }
    }
}
