package com.lannevel.adx.sdk.utils;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.video.VideoCache;

import java.io.File;

/**
 * Where a video is played from: the cached file in cacheDir/video_cache once it is there, else
 * its URL.
 */
public class AdxVideoCacheUtils {
    private static final Proxy proxy = new Proxy();

    public static Proxy getProxy() {
        return proxy;
    }

    public static File cacheDir() {
        // Needs AdTool's context to be set; both this proxy and PreAdxVideo use this directory.
        return new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache");
    }

    public static class Proxy {
        public String getProxyUrl(String url) {
            // Empty strings and anything not starting with "http", such as a local path, come back
            // unchanged.
            if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
                return url;
            }
            String cached = VideoCache.cachedPath(cacheDir(), url);
            // The URL is used until the cache reports a file for it.
            return TextUtils.isEmpty(cached) ? url : cached;
        }
    }
}
