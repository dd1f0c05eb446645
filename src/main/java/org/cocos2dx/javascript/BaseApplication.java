package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.g.is.AConfig;
import com.g.is.CUtils;

import org.cocos2dx.javascript.box.utils.ActivityManagerUtils;
import org.litepal.LitePalApplication;

/**
 * The manifest's application. It keeps itself and its process name for the shell, and sets up what
 * the shell's helpers read before anything else runs: the context holders and the tracking of the
 * activity on screen. The SDKs wait for the player's consent (AppActivity.initSdk).
 */
public class BaseApplication extends LitePalApplication {

    public static BaseApplication mApplication;
    /** The name of the process this runs in; the main process has the package name. */
    public static String processName;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        processName = currentProcessName();
        // CUtils comes first because ContextUtils, DeviceInfo and SPUtil fall back to its context.
        CUtils.init(this);
        AConfig.setContext(this);
        // Tracks the activity on screen from here on. AdManager.init reads it.
        ActivityManagerUtils.getInstance().init(this);
    }

    /**
     * onCreate runs in every process of the app, and this name tells them apart. Below Android P
     * the running processes are searched for this pid. With no match the package name comes back,
     * which marks the main process.
     */
    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }
}
