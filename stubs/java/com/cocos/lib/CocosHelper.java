/* Stand-in for the Cocos engine's helper, not its code: the game thread is the main looper here. */
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public final class CocosHelper {
    private static final Handler GAME = new Handler(Looper.getMainLooper());

    private CocosHelper() {
    }

    public static void runOnGameThread(Runnable runnable) {
        GAME.post(runnable);
    }
}
