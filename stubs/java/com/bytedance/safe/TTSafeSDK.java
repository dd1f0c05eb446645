/* Stand-in for ByteDance's security (anti-fraud) SDK that TTSafeSDKUtils starts, not its code: it keeps its channel. */
package com.bytedance.safe;

import android.content.Context;

public final class TTSafeSDK {
    private static String channel;

    private TTSafeSDK() {
    }

    public static void init(Context context, String channelName) {
        channel = channelName;
    }
}
