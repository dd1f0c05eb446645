package com.lannevel.adx.sdk.utils;

import android.text.TextUtils;

import com.lannevel.adx.sdk.ad.video.CacheDownloadRunnable;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a video into the cache ahead of its showing, one at a time; a URL that is already a
 * local file, or was asked for before, is left alone.
 */
public class PreAdxVideo {
    private static final PreAdxVideo instance = new PreAdxVideo();
    /**
     * One thread, so downloads run one after another in the order asked.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A URL stays here for the life of the process, so it is never downloaded a second time from
     * this class.
     */
    private final Set<String> asked = ConcurrentHashMap.newKeySet();

    public static PreAdxVideo getInstance() {
        return instance;
    }

    public void preLoadUrl(String url) {
        // add is atomic, so two threads asking for the same URL start only one download.
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || !asked.add(url)) {
            return;
        }
        executor.execute(new CacheDownloadRunnable(AdxVideoCacheUtils.cacheDir(), url));
    }
}
