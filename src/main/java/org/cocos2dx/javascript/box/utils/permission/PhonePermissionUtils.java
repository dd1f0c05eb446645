package org.cocos2dx.javascript.box.utils.permission;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Checks of what the user allowed the app.
 */
public class PhonePermissionUtils {

    /** Whether the app may post notifications (always so before Android 7, which cannot say). */
    public static boolean checkNotifySetting(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The version check must come first because areNotificationsEnabled exists only from API
        // 24; a missing manager also counts as allowed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || nm == null || nm.areNotificationsEnabled();
    }
}
