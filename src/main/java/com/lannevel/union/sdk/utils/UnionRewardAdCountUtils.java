package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.stat.boxtracker.util.BLogger;

/**
 * Counts the rewarded and full-screen ads the app has asked to show, over the app's life. Each
 * show call adds one (before the network is picked, so a show that ends in ad_no_show counts
 * too). The total is kept in SharedPreferences, or in memory while the SDK has no context.
 */
public final class UnionRewardAdCountUtils {
    private static final String PREFS = "union_sdk_reward_ad_count";
    private static final String KEY_COUNT = "count";

    /**
     * -1 means not read yet. Once set, the stored count is never read again, so a count kept in
     * memory while there was no context later overwrites the stored one.
     */
    private static int count = -1;

    private UnionRewardAdCountUtils() {
    }

    /**
     * Synchronized, so two show calls at once each add one. apply() writes to disk in the
     * background.
     */
    public static synchronized void addRewardAdCount() {
        Context context = AdTool.getAdTool().getContext();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (count < 0) {
            count = prefs == null ? 0 : prefs.getInt(KEY_COUNT, 0);
        }
        count++;
        if (prefs != null) {
            prefs.edit().putInt(KEY_COUNT, count).apply();
        }
        BLogger.d("UAD_LOG", "reward ad count " + count);
    }
}
