/*
 * Wraps one private SharedPreferences file in a singleton that is created on first use and shared
 * by the whole process. Each getter falls back to the default it is given. Each write goes through
 * apply(), which returns before the value is saved to disk.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's and the ad SDK's preferences, in one private file.
 */
public class SharedPreferencesHelper {
    private static final String FILE = "box_tracker";
    private static SharedPreferencesHelper instance;
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // The application context is kept instead of the caller's, so a singleton that lives as
        // long as the process does not hold an activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls on different threads cannot each build an instance; the
     * context passed on any later call is ignored.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key gives the empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInteger(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
