/* Stand-in for ByteDance's security (anti-fraud) SDK that TTSafeSDKUtils starts, not its code: it takes its init. */
package com.bytedance.safe;

import android.content.Context;

public final class TTSafeSDK {

    private TTSafeSDK() {
    }

    public static void init(Context context, String channelName) {
    }
}
