/* Stand-in for the shuzilm device-id SDK, not its code: it keeps its key and settings and collects nothing. */
package cn.shuzilm.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Main {
    private static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    private static String key;

    private Main() {
    }

    public static void init(Context context, String appKey) {
        key = appKey;
    }

    public static void setConfig(String name, String value) {
        CONFIG.put(name, value);
    }
}
