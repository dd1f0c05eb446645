/*
 * getDeviceStatus runs seven checks in a fixed order and packs them into one flag string,
 * refreshing those checks' fields and serviceCounts along the way. The single checks can also be
 * called alone, and then each refreshes only its own field. The fields are plain statics with no
 * locking, so concurrent calls may leave them holding results from different runs. The market list
 * is separate: it is built fresh on each call and touches no field.
 */
package com.lannevel.adx.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Device risk checks sent with the config and ad requests: proxy, VPN, USB debugging, root,
 * emulator, hooks and virtual app containers. Each check also keeps its last answer in the field
 * of its name for the union SDK's reports.
 */
public class AdxCheatingCheckUtils {
    public static boolean isConfigCallback;
    public static boolean isUserUsbDebug;
    public static int serviceCounts;
    public static boolean isHook;
    public static boolean isEmulator;
    public static boolean isRunningInVirtualApk;
    public static boolean isWifiProxy;
    public static boolean isVPN;
    public static boolean isXposedExistAndDisableIt;
    public static boolean isRoot;

    /**
     * Reads the JVM's proxy system properties, not the context, which goes unused. A port of "-1"
     * counts as no proxy, so a set host with port "-1" gives false.
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        isWifiProxy = !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
        return isWifiProxy;
    }

    public static boolean isDeviceInVPN() {
        boolean vpn = false;
        try {
            // Any interface that is up and whose name starts with tun or ppp marks a VPN. If
            // listing the interfaces throws, the answer stays false.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (nif.isUp() && (nif.getName().startsWith("tun") || nif.getName().startsWith("ppp"))) {
                    vpn = true;
                }
            }
        } catch (Exception ignored) {
        }
        isVPN = vpn;
        return vpn;
    }

    public static boolean isOpenedUSBDebug(Context context) {
        // A null context answers false instead of throwing. When the setting is absent it defaults
        // to 0, which counts as off.
        isUserUsbDebug = context != null && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        return isUserUsbDebug;
    }

    /** The installed app markets (apps answering the market category). */
    public static List<String> getMarketInstallList(Context context) {
        List<String> markets = new ArrayList<>();
        if (context == null) {
            return markets;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            // One package may answer with several activities, so duplicates are dropped and each
            // market is listed once.
            if (!markets.contains(info.activityInfo.packageName)) {
                markets.add(info.activityInfo.packageName);
            }
        }
        return markets;
    }

    /**
     * The checks as one string of flags, root, emulator, hook, virtual app, proxy, VPN, USB
     * debugging, e.g. "0100000", then the count of running services.
     */
    public static String getDeviceStatus(Context context) {
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        isXposedExistAndDisableIt = classExists("de.robv.android.xposed.XposedBridge");
        isHook = isXposedExistAndDisableIt || classExists("com.saurik.substrate.MS");
        // Counts as a container when the data directory does not contain the package name. A null
        // context or a null data directory answers false.
        isRunningInVirtualApk = context != null && context.getApplicationInfo().dataDir != null
                && !context.getApplicationInfo().dataDir.contains(context.getPackageName());
        serviceCounts = 0;
        if (context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 100 services are asked for, so the count caps at 100. A missing manager or a
            // null list counts as 0.
            List<ActivityManager.RunningServiceInfo> services = manager == null ? null : manager.getRunningServices(100);
            serviceCounts = services == null ? 0 : services.size();
        }
        return flag(isRoot) + flag(isEmulator) + flag(isHook) + flag(isRunningInVirtualApk) + flag(isWifiProxy(context))
                + flag(isDeviceInVPN()) + flag(isOpenedUSBDebug(context)) + "_" + serviceCounts;
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Catches Throwable, so linkage errors raised while loading the class also read as absent
     * rather than escaping.
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
