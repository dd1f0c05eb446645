/*
 * Caches the application context from CUtils on the first init; later calls keep the first value.
 */
package base.util.context;

import android.content.Context;

import com.g.is.CUtils;

public class ContextProvider {
    public static Context context;

    public static void init() {
        if (context == null) {
            context = CUtils.getApplicationContext();
        }
    }
}
