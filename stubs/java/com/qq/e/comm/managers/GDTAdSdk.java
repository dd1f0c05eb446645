/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: start answers success on the main looper. */
package com.qq.e.comm.managers;

import android.content.Context;

import standin.NetworkStandIns;

public final class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    private static final GDTAdManager MANAGER = new GDTAdManager();

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    /**
     * Never calls onStartFailed here, unlike the SDK, whose start can fail.
     */
    public static void start(final OnStartListener listener) {
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }

    public static GDTAdManager getGDTAdManger() {
        return MANAGER;
    }
}
