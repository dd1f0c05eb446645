/* Stand-in for the Noah ad SDK (com.elravo), not its code: init needs nothing. */
package com.elravo.api;

import android.app.Application;

public class NoahSdk {
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
    }
}
