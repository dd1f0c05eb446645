/* Stand-in for the Ocean Engine conversion SDK (com.bytedance.ads.convert), not its code: binding to AppLog
 * does nothing and there is no click id (""). */
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.IAppLogInstance;

public final class BDConvert {

    private static final BDConvert INSTANCE = new BDConvert();

    private BDConvert() {
    }

    public static BDConvert getInstance() {
        return INSTANCE;
    }

    public void init(Context context, IAppLogInstance appLog) {
    }

    public static String getClickId(Context context) {
        return "";
    }
}
