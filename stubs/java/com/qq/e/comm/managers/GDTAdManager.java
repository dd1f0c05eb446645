/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: with an app to offer (NetworkStandIns.gdtAppToOffer) the
 * open-or-install dialog is a plain dialog with two buttons, install (1) and exit (2), whose press the listener hears;
 * with none, the dialog is not shown (0). */
package com.qq.e.comm.managers;

import android.app.AlertDialog;

import com.qq.e.ads.dfa.GDTAppDialogClickListener;

import standin.CurrentActivity;
import standin.NetworkStandIns;
import standin.StandInViews;

public final class GDTAdManager {

    GDTAdManager() {
    }

    public int showOpenOrInstallAppDialog(final GDTAppDialogClickListener listener) {
        if (!NetworkStandIns.gdtAppToOffer) {
            return 0;
        }
        new AlertDialog.Builder(StandInViews.context(CurrentActivity.get()))
                .setMessage("gdt app")
                .setPositiveButton("install", (dialog, which) -> listener.onButtonClick(1))
                .setNegativeButton("exit", (dialog, which) -> listener.onButtonClick(2))
                .show();
        return 1;
    }
}
