package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp and px, and conversions between the two.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Screen width in dp. A null context gives 640; a non-positive density counts as 1. For
     * example, 1080 px at density 3 gives 360.5.
     */
    public static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640.0f;
        }
        // The 0.5 is added to a float that is never truncated, so the result is always half a dp
        // above the exact width.
        return context.getResources().getDisplayMetrics().widthPixels / density(context) + 0.5f;
    }

    /**
     * Screen height in dp, rounded like getScreenWidthDp. A null context gives 0.
     */
    public static float getHeight(Context context) {
        if (context == null) {
            return 0f;
        }
        return context.getResources().getDisplayMetrics().heightPixels / density(context) + 0.5f;
    }

    /**
     * For positive values this rounds to the nearest pixel: 10 dp at density 1.75 is 17.5 px,
     * which becomes 18.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * density(context) + 0.5f);
    }

    /**
     * For example, 100 px at density 3 is 33.3 dp, which becomes 33.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / density(context) + 0.5f);
    }

    /**
     * The context must be non-null here, unlike getScreenWidthDp and getHeight.
     */
    public static int getScreenHeightInPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getScreenWidthInPx(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private static float density(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Replacing a zero density keeps px2dip and the dp getters from dividing by zero.
        return density <= 0.0f ? 1.0f : density;
    }
}
