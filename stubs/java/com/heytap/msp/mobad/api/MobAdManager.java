/* Stand-in for the OPPO/HeyTap mobad SDK, not its code: init answers success on the main looper. */
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IInitListener;

import standin.NetworkStandIns;

public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        if (listener != null) {
            NetworkStandIns.post(listener::onSuccess);
        }
    }

    public void exit(Activity activity) {
    }
}
