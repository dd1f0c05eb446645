/* Stand-in for the shuzilm device-id SDK, not its code: it takes its key and settings and collects nothing. */
package cn.shuzilm.core;

import android.content.Context;

public final class Main {

    private Main() {
    }

    public static void init(Context context, String appKey) {
    }

    public static void setConfig(String name, String value) {
    }
}
