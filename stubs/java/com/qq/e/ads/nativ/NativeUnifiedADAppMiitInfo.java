/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the app details of a self-rendered ad. */
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {

    NativeUnifiedADAppMiitInfo() {
    }

    public String getAppName() {
        return "gdt app";
    }
}
