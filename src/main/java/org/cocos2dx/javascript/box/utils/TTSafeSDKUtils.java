package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.bytedance.safe.TTSafeSDK;

/**
 * Starts ByteDance's security SDK once (remote switch hs_flag, or when the config fails).
 */
public class TTSafeSDKUtils {
    private static boolean init;

    public static synchronized void initSafeSDK(Context context, String channel) {
        if (init) {
            return;
        }
        // Set before the call, so an init that throws is never retried, and synchronized lets only
        // one caller reach it.
        init = true;
        TTSafeSDK.init(context.getApplicationContext(), channel);
    }
}
