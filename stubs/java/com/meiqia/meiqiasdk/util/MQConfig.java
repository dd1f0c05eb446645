/*
 * Stand-in for the Meiqia customer-chat SDK, not its code: the chat service is not rebuilt; init answers on the
 * main looper, success with a client id of its own for a non-empty app key, failure otherwise. It keeps the app key
 * it was started with (initKey).
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {
    public static volatile String initKey;

    private MQConfig() {
    }

    public static void init(Context context, final String appKey, final OnInitCallback callback) {
        initKey = appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.onFailure(-1, "no app key");
                } else {
                    callback.onSuccess("mq-" + appKey);
                }
            }
        });
    }
}
