/* Stand-in for Tencent's YSDK, not its code: init, the lifecycle calls and the activity results are taken and dropped. */
package com.tencent.ysdk.api;

import android.content.Intent;

public final class YSDKApi {

    private YSDKApi() {
    }

    public static void init() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
