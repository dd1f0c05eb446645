package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches package installs (declared in the manifest for PACKAGE_ADDED). A clicked ad's download
 * package is remembered by AdEventReporter.reportAdClick; when that package is installed the ad is
 * reported as installed once. Installs the gdt and ssp loaders keep by package name are handed to
 * their own report methods.
 */
public class InstalledReceiver extends BroadcastReceiver {

    /**
     * One AdInfo per package.
     */
    private static final Map<String, AdInfo> pendingInstalls = new ConcurrentHashMap<>();

    /**
     * An empty package or a null AdInfo is ignored. A later click on an ad for the same package
     * replaces the earlier one.
     */
    public static void addPendingInstall(String pkg, AdInfo adInfo) {
        // ConcurrentHashMap rejects null keys and values, so this guard also keeps put from
        // throwing.
        if (!TextUtils.isEmpty(pkg) && adInfo != null) {
            pendingInstalls.put(pkg, adInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions that reach this receiver are ignored.
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        // The data URI has the form package:<name>; its scheme-specific part is the package name.
        String pkg = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        BLogger.d("UAD_LOG", "应用安装 " + pkg);
        // One install is reported once, by the first registry that holds the package.
        AdInfo adInfo = pendingInstalls.remove(pkg);
        // remove, not get, so a second broadcast for the same package is not reported again from
        // this map.
        if (adInfo != null) {
            AdEventReporter.reportAdInstalled(adInfo);
        } else if (!GdtAdHelper.reportInstall(pkg)) {
            SspAdManager.reportInstalled(pkg);
        }
    }
}
