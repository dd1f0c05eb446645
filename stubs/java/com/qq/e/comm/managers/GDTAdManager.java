/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: there is never an app to open or install, so the dialog is not shown
 * (0). */
package com.qq.e.comm.managers;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

public final class GDTAdManager {

    GDTAdManager() {
    }

    public int showOpenOrInstallAppDialog(GDTAppDialogClickListener listener) {
        return 0;
    }
}
