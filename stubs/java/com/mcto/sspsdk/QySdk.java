/*
 * Stand-in for the iQiyi ad SDK (sspsdk), not its code: init answers success on the main looper;
 * after it, getAdClient gives the client that makes the ad loaders.
 */
package com.mcto.sspsdk;

import android.content.Context;

import standin.NetworkStandIns;

public class QySdk {
    private static volatile QySdk client;

    public interface InitCallBack {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, QySdkConfig config, final InitCallBack callBack) {
        NetworkStandIns.post(() -> {
            client = new QySdk();
            if (callBack != null) {
                callBack.success();
            }
        });
    }

    /** Null until init has answered. */
    public static QySdk getAdClient() {
        return client;
    }

    public IQYNative createAdNative(Context context) {
        return new IQYNative(context);
    }
}
