package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Screen-notch checks of the makers whose devices below Android 9 have no system API for it. Each
 * answers false when the maker's hook is missing or fails.
 */
public class Utils {

    public static boolean hasNotchHw(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method is static, so the class goes in as the ignored receiver; a null or
            // non-Boolean result throws and is caught as false.
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(c);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchXiaoMi(Context context) {
        try {
            // SystemProperties is not public API, so it is reached by reflection.
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // A missing property reads as the default 0, so only an explicit 1 counts as a notch.
            return (Integer) get.invoke(c, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchOPPO(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasNotchVIVO(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            // 0x20: the feature id of the notch
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(c, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
