/* Stand-in for the Ocean Engine AppLog SDK (com.bytedance.applog), not its code: init and the user id do nothing; nothing is sent. */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

public final class AppLog {

    private static final IAppLogInstance INSTANCE = new IAppLogInstance() {
    };

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static IAppLogInstance getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, InitConfig config) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
    }

    public static void setUserUniqueID(String id) {
    }
}
