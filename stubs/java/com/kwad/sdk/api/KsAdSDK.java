/* Stand-in for the KS (Kuaishou) ad SDK, not its code: init keeps the config, start answers success on the main looper.
 * There is no load manager before init. */
package com.kwad.sdk.api;

import android.content.Context;

import standin.NetworkStandIns;

public final class KsAdSDK {

    private static SdkConfig config;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager();
    }

    public static void start() {
        final KsInitCallback callback = config == null ? null : config.startCallback;
        if (callback != null) {
            NetworkStandIns.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
