/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: start answers success on the main looper; getAdManager is never null. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.NetworkStandIns;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String message);
    }

    static Context appContext;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /**
     * The config is ignored here; only the context is kept.
     */
    public static void init(Context context, TTAdConfig config) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void start(final Callback callback) {
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
