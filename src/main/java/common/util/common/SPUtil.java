package common.util.common;

import android.content.Context;

import com.g.is.CUtils;

public class SPUtil {
    public static Context context;

    /**
     * Fills the context only when none is set, so one set earlier stays.
     */
    public static void ensureContext() {
        if (context == null) {
            context = CUtils.getApplicationContext();
        }
    }
}
