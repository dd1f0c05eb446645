package com.lannevel.union.sdk.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class PxUtils {

    private PxUtils() {
    }

    /**
     * Rounds to the nearest pixel: 25 dp at density 1.5 is 37.5 px, which becomes 38.
     */
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values. A negative dp rounds toward zero:
        // -25 dp at 1.5 gives -37.
        return (int) (dp * scale + 0.5f);
    }
}
