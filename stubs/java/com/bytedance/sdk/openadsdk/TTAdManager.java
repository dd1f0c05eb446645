/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: makes the loader for a context (which may be null). */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : TTAdSdk.appContext);
    }
}
