/*
 * Loads the user-app package list lazily under the instance lock, then returns that same list
 * object to every caller and ignores the context from then on.
 */
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps the user installed (not system apps), read from the package manager once per process.
 */
public class PackageManagerCache {
    private static final PackageManagerCache instance = new PackageManagerCache();
    private List<String> packages;

    public static PackageManagerCache instance() {
        return instance;
    }

    public synchronized List<String> getMyAppPackageInFos(Context context) {
        if (packages == null) {
            List<String> list = new ArrayList<>();
            try {
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                    // Packages without application info are kept too, since only a set system flag
                    // excludes a package.
                    if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        list.add(info.packageName);
                    }
                }
            } catch (Exception e) {
                // A failure, including a null context, returns what was gathered so far without
                // caching it, so the next call reads the packages again.
                return list;
            }
            packages = list;
        }
        return packages;
    }

    public int getMobListAppSize(Context context) {
        return getMyAppPackageInFos(context).size();
    }
}
