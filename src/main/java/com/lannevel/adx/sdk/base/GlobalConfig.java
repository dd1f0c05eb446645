/*
 * Static accessors for the device and app identifiers. Most of them pass straight through to
 * AConfig. getOAID and getAppName return an empty string instead of null or an exception, so the
 * request body built from them always receives a string.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;

import com.g.is.AConfig;
import com.g.is.AppReportEngine;

/**
 * Device ids handed to the ad SDKs and the ad exchange, from com.g.is.AConfig; the OAID from the
 * app's controller given to AppReportEngine.
 */
public class GlobalConfig {

    public static String getOAID() {
        // Returns "" when no builder or custom controller has been set, and also when the
        // controller reports a null OAID.
        AppReportEngine.CBuilder builder = AppReportEngine.getAppReportEngine().mBuilder;
        if (builder == null || builder.getAppCustomController() == null) {
            return "";
        }
        String oaid = builder.getAppCustomController().getOaid();
        return oaid == null ? "" : oaid;
    }

    public static String getAndroidId() {
        return AConfig.getANDROIDID();
    }

    public static String getMac() {
        return AConfig.getMAC();
    }

    public static String getImei() {
        return AConfig.getIMEI();
    }

    public static String getDeviceId(Context context) {
        // The context is not used; the id comes from AConfig either way.
        return AConfig.getDeviceID();
    }

    public static String getPackName(Context context) {
        return context == null ? AConfig.getPackageName() : context.getPackageName();
    }

    public static String getAppName(Context context) {
        try {
            // Any failure, a null context included, gives "".
            return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        } catch (Exception e) {
            return "";
        }
    }
}
