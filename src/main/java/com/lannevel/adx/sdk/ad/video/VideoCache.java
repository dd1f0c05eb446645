/*
 * Finds the absolute path of a file already cached for a URL, and returns an empty string for an
 * empty URL or when no such file exists.
 */
package com.lannevel.adx.sdk.ad.video;

import android.text.TextUtils;

import java.io.File;

/**
 * 视频广告视频本地缓存类
 */
public final class VideoCache {
    public static String cachedPath(File cacheFileDir, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = url.hashCode() + url.substring(url.lastIndexOf("."));
        File cachedFile = new File(cacheFileDir, fileName);
        if (cachedFile.exists()) {
            cachedFile.getAbsolutePath();
            return cachedFile.getAbsolutePath();
        }

        return "";
    }
}
