package org.cocos2dx.javascript.box.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The Alipay auth helper; it holds the game's activity, which an Alipay auth request needs.
 */
public class ZFBAuthHelper {
    private static final ZFBAuthHelper INSTANCE = new ZFBAuthHelper();
    private WeakReference<Activity> activity;

    public static ZFBAuthHelper getInstance() {
        return INSTANCE;
    }

    public void setContext(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }
}
