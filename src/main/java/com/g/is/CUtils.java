package com.g.is;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Holds the application context for the report helpers. Before init it falls back to the
 * running application.
 */
public class CUtils {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps only the application context, so no activity is held.
        context = ctx.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // The fallback is cached, so a later init replaces it.
        if (context == null) {
            context = ActivityThread.currentApplication();
        }
        return context;
    }
}
