package com.melneza.baseutils;

import android.webkit.WebSettings;

import com.alrara.game.BuildConfig;

/**
 * App-wide settings: the log switch, the channel and the user agent sent with image requests.
 */
public class GlobalConfig {
    /**
     * Not final, so it can be switched at runtime. LogOut reads it on every call.
     */
    public static boolean LOG_ENABLE = BuildConfig.LOG_ENABLE;
    private static GlobalConfig instance;

    public String userAgent = BaseConstants.USER_AGENT;

    public static synchronized GlobalConfig instance() {
        if (instance == null) {
            instance = new GlobalConfig();
            // getDefaultUserAgent can throw where no WebView is installed. The swap is tried only
            // once, on first use.
            try {
                instance.userAgent = WebSettings.getDefaultUserAgent(ContextUtils.getApplicationContext());
            } catch (Exception e) {
                // no WebView here: the default agent stays
            }
        }
        return instance;
    }

    /**
     * Read on every call, not cached.
     */
    public String getChannelName() {
        return AppBoxChannelUtils.getChannelName(ContextUtils.getApplicationContext());
    }
}
