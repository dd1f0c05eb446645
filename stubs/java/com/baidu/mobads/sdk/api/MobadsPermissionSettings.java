/* Stand-in for the Baidu mobads SDK, not its code: permission switches (nothing kept). */
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {
    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }

    public static void setPermissionDeviceInfo(boolean allow) {
    }
}
