package org.cocos2dx.javascript.box.utils;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Tencent's YSDK (remote switch ysdk_flag) and its anti-addiction play timer, which runs while the
 * game is on screen.
 */
public class YSDKUtils {
    public static boolean isInit;

    public static void init() {
        YSDKApi.init();
        // Set only after init returns, so an init that throws leaves it false.
        isInit = true;
    }

    public static void startTimer() {
        YSDKApi.onResume();
    }

    public static void stopTimer() {
        YSDKApi.onPause();
    }
}
