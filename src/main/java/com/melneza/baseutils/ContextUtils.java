package com.melneza.baseutils;

import android.content.Context;

import com.g.is.CUtils;

/**
 * The application context, from the app's one context holder.
 */
public class ContextUtils {

    public static Context getApplicationContext() {
        // CUtils is set up by CUtils.init in BaseApplication.onCreate.
        return CUtils.getApplicationContext();
    }
}
