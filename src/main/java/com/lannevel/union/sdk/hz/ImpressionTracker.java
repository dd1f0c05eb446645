package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import com.lannevel.stat.boxtracker.util.BLogger;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the keys of ads that reached an impression: the gdt track id, the ssp app package and the
 * pdd request id, each as its loader passes it. Empty keys are ignored.
 */
public final class ImpressionTracker {

    /**
     * Keeps insertion order. Entries are prefixed with their source, so the same id from two
     * networks stays two entries. Nothing in this class removes entries.
     */
    static final Set<String> impressions = Collections.synchronizedSet(new LinkedHashSet<String>());

    /** gdt impression, by track id. */
    public static void track(String trackId) {
        add("gdt", trackId);
    }

    /** ssp impression, by the app package of the ad. */
    public static void recordExposure(String pkg) {
        add("ssp", pkg);
    }

    /** pdd impression, by request id. */
    public static void trackImpression(String requestId) {
        add("pdd", requestId);
    }

    private static void add(String source, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A repeated key is a no-op: "gdt:abc" added twice stays one entry.
        impressions.add(source + ":" + key);
        BLogger.d("UAD_LOG", source + " impression " + key);
    }
}
