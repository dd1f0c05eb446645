/*
 * Collects device and app facts once into a shared instance. getInstance resolves the static
 * context, falling back to CUtils, and builds and caches the instance only once a context exists.
 * Until then each call returns a new, empty DeviceInfo, so a later call can still read. Set
 * context before the first successful call, because later changes do not trigger a new read.
 */
package common.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.g.is.CUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and app facts behind AConfig, read once the context is known. Without a context (AConfig.setContext
 * not called yet) the application context is taken.
 */
public class DeviceInfo {
    public static Context context;
    private static DeviceInfo instance;

    public String androidId;
    public int clientVersionCode;
    public String clientVersion;
    public String deviceId;
    /**
     * read does not fill imei or imeiRequested.
     */
    public String imei;
    public boolean imeiRequested;
    public String simOperator;
    public String totalRam;
    public String cpuInfo;
    public String cpuCoreNum;
    public String displayMetrics;

    public static synchronized DeviceInfo getInstance() {
        if (context == null) {
            context = CUtils.getApplicationContext();
        }
        if (instance == null && context != null) {
            instance = new DeviceInfo();
            instance.read(context);
        }
        return instance == null ? new DeviceInfo() : instance;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private void read(Context ctx) {
        androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // deviceId holds the same value as androidId.
        deviceId = androidId;
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            clientVersionCode = info.versionCode;
            clientVersion = info.versionName;
        } catch (Exception e) {
            clientVersion = "";
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        simOperator = tm == null ? "" : tm.getSimOperator();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        // Total memory in bytes as text; it is "0" when there is no ActivityManager, since a fresh
        // MemoryInfo holds 0.
        totalRam = String.valueOf(mi.totalMem);
        cpuCoreNum = String.valueOf(Runtime.getRuntime().availableProcessors());
        cpuInfo = readCpuName();
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        // For example "1080*2340", width first.
        displayMetrics = dm.widthPixels + "*" + dm.heightPixels;
    }

    private static String readCpuName() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                int colon = line.indexOf(':');
                // The first line that starts with "Hardware" or "model name" and has a colon after
                // its first character wins; "model name : X" gives "X".
                if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // not readable here
        }
        // No matching line, or an unreadable file, gives "".
        return "";
    }
}
