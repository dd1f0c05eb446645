package com.lannevel.union.sdk.bidding;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-unit memory of consecutive drop errors (see ThirdPartyErrorChecker), kept in the SDK's
 * preferences. A fill or a non-drop error clears a unit; AdCloseHandler leaves units out of the
 * waterfall that dropped too often.
 */
public final class SlotStateManager {
    private static final String PREFS = "union_slot_state";
    private static final String KEY = "unit_failures";
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /**
     * Set only once the preferences can be opened, so without a context every call tries loading
     * again.
     */
    private static boolean loaded;

    /** The key a unit id is kept under: trimmed, "" for null. */
    public static String resolveUnitId(String unitId) {
        return unitId == null ? "" : unitId.trim();
    }

    public static void recordFailure(String unitId) {
        load();
        String key = resolveUnitId(unitId);
        // Null, empty and whitespace-only ids are never counted.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Integer count = failures.get(key);
        failures.put(key, count == null ? 1 : count + 1);
    }

    public static void clearFailure(String unitId) {
        load();
        failures.remove(resolveUnitId(unitId));
    }

    /** Consecutive drop errors of the unit, 0 when none. */
    static int getFailureCount(String unitId) {
        load();
        Integer count = failures.get(resolveUnitId(unitId));
        return count == null ? 0 : count;
    }

    /** Writes the failure counts to the preferences as "unit=count;unit=count". */
    public static void saveState() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        StringBuilder state = new StringBuilder();
        for (Map.Entry<String, Integer> entry : failures.entrySet()) {
            state.append(entry.getKey()).append('=').append(entry.getValue()).append(';');
        }
        prefs.edit().putString(KEY, state.toString()).apply();
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        loaded = true;
        String state = prefs.getString(KEY, "");
        for (String item : state.split(";")) {
            // The last '=' splits, so an id containing '=' survives: "a=b=3" loads as unit "a=b"
            // with count 3.
            int split = item.lastIndexOf('=');
            // Items without '=' or with an empty id are skipped; an empty state gives one such
            // item.
            if (split <= 0) {
                continue;
            }
            // An item whose count is not a number is skipped; the others still load.
            try {
                String key = item.substring(0, split);
                // Counts recorded before the first successful load win over the stored ones.
                if (!failures.containsKey(key)) {
                    failures.put(key, Integer.parseInt(item.substring(split + 1)));
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    private static SharedPreferences prefs() {
        try {
            Context context = AdUnionTool.getAdTool().getContext();
            return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
