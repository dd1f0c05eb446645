/* Stand-in for LitePal's application class, not its code: it only keeps the application as the context it hands out. */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /**
     * Null before any instance exists; LitePal throws instead.
     */
    public static Context getContext() {
        return sContext;
    }
}
