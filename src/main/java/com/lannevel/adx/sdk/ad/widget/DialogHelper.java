/*
 * Click listeners for ad dialogs; each one first dismisses the dialog it was built with.
 * DismissAndConfirmClickListener then runs an optional ConfirmCallback. OpenAppClickListener
 * checks whether a package is installed, reports the jump to LiquidAdTracker, then opens either a
 * deep link or the app's launch intent. When the app is absent or no activity handles the intent,
 * it shows a toast from a string resource.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.PackageUtils;

public final class DialogHelper {

  public static final class DismissOnlyClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissOnlyClickListener(Dialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
      dialog.dismiss();
    }
  }

  public interface ConfirmCallback {
    void onConfirm();
  }

  public static final class DismissAndConfirmClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ConfirmCallback callback;

    public DismissAndConfirmClickListener(Dialog dialog, ConfirmCallback callback) {
      this.dialog = dialog;
      this.callback = callback;
    }

    @Override
    public void onClick(View view) {
      dialog.dismiss();
      // A null callback makes this act like the dismiss-only listener.
      if (callback != null) {
        callback.onConfirm();
      }
    }
  }

  public static final class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final ConfirmCallback callback;

    public DismissClickListener(Dialog dialog, ConfirmCallback callback) {
      this.dialog = dialog;
      this.callback = callback;
    }

    @Override
    public void onClick(View view) {
      dialog.dismiss();
    }
  }

  public static final class OpenAppClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Context context;
    private final String packageName;
    private final AdItem.Bid bid;
    private final String url;
    /**
     * String resource shown as a short toast on either failure path.
     */
    private final int messageResId;

    public OpenAppClickListener(Dialog dialog, Context context, String packageName, AdItem.Bid bid, String url, int messageResId) {
      this.dialog = dialog;
      this.context = context;
      this.packageName = packageName;
      this.bid = bid;
      this.url = url;
      this.messageResId = messageResId;
    }

    @Override
    public void onClick(View view) {
      dialog.dismiss();
      boolean installed = PackageUtils.checkAppInstalled(context, packageName);
      String deeplink = url;
      // Reported before any launch attempt, with an empty second argument and 1 for installed or
      // -1 otherwise, so a launch that later fails is still recorded.
      LiquidAdTracker.jump(bid, "", deeplink, 0L, installed ? 1 : -1);
      if (installed) {
        Intent intent;
        // A null or empty deep link falls back to the package's own launch intent; otherwise any
        // app handling the URI with ACTION_VIEW may open it.
        if (TextUtils.isEmpty(deeplink)) {
          intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
          intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(deeplink));
        }

        // A fixed extra pair is added to whichever intent was chosen.
        intent.putExtra("com.morgoo.droidplugin_Shake_Off", "com.morgoo.droidplugin_The_Shackles");
        try {
          if (context instanceof Activity) {
            context.startActivity(intent);
          } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
          }
        } catch (ActivityNotFoundException e) {
          Toast.makeText(context, context.getText(messageResId), Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(context, context.getText(messageResId), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
