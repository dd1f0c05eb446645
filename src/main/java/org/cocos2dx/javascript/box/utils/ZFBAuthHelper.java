package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

/**
 * The Alipay auth helper; it is handed the game's activity, which an Alipay auth request needs (this
 * game makes none).
 */
public class ZFBAuthHelper {
    private static final ZFBAuthHelper INSTANCE = new ZFBAuthHelper();

    public static ZFBAuthHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Holds no reference, so passing an activity here cannot keep it alive.
     */
    public void setContext(Activity activity) {
    }
}
