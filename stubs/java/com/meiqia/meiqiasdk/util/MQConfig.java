/*
 * Stand-in for the Meiqia customer-chat SDK, not its code: the chat service is not rebuilt; init answers on the
 * main looper, success with a client id of its own for a non-empty app key, failure otherwise.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meiqia.core.callback.OnInitCallback;

public final class MQConfig {

    private MQConfig() {
    }

    public static void init(Context context, final String appKey, final OnInitCallback callback) {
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
