/*
 * Stand-in for Tencent's YSDK, not its code: init and the activity results are taken and dropped; the
 * anti-addiction play time is counted between onResume and onPause.
 */
package com.tencent.ysdk.api;

import android.content.Intent;
import android.os.SystemClock;

public final class YSDKApi {
    private static boolean init;
    private static long resumedAt = -1;
    private static long playMillis;

    private YSDKApi() {
    }

    public static void init() {
        init = true;
    }

    public static void onResume() {
        if (init && resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static void onPause() {
        if (resumedAt >= 0) {
            playMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
