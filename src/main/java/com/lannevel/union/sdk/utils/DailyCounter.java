package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the "watch again" dialogs shown after a rewarded video today (FeedDialogUtils). Only
 * MAX_PER_DAY of them are offered a day; getCanShowAd() says whether another may be (it is also
 * reported with every ad event as can_show_dialog). The count starts from 0 on a new day and is
 * kept in SharedPreferences, or in memory while the SDK has no context.
 */
public final class DailyCounter {
    static final int MAX_PER_DAY = 3;
    private static final String PREFS = "union_sdk_daily_counter";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    private static volatile DailyCounter instance;

    private String day;
    private int count;

    /**
     * The stored day and count are read once, when the instance is made. If there is no context at
     * that moment, nothing is read.
     */
    private DailyCounter() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            day = prefs.getString(KEY_DAY, null);
            count = prefs.getInt(KEY_COUNT, 0);
        }
    }

    public static DailyCounter getInstance() {
        if (instance == null) {
            synchronized (DailyCounter.class) {
                if (instance == null) {
                    instance = new DailyCounter();
                }
            }
        }
        return instance;
    }

    public synchronized boolean getCanShowAd() {
        rollDay();
        // With MAX_PER_DAY 3, counts 0, 1 and 2 allow a dialog and 3 blocks it.
        return count < MAX_PER_DAY;
    }

    /**
     * One more dialog shown today.
     */
    public synchronized void increase() {
        rollDay();
        // There is no limit check here, so the count can pass MAX_PER_DAY if increase() is called
        // without asking getCanShowAd() first.
        count++;
        save();
    }

    private void rollDay() {
        // The day is the local calendar date in the default time zone. Any change of that string,
        // including a clock set back, starts the count again from 0.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(day)) {
            day = today;
            count = 0;
            save();
        }
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() writes in the background; the in-memory day and count are what this process
            // reads.
            prefs.edit().putString(KEY_DAY, day).putInt(KEY_COUNT, count).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AdTool.getAdTool().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
