/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the open-or-install dialog's button listener. */
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int clickId);
}
