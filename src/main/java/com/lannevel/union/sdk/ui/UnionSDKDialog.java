package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's own confirmation dialogs.
 */
public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    private UnionSDKDialog() {
    }

    /**
     * Builds, but does not show, the "download this app?" dialog asked before a draw ad's app is
     * downloaded. Its title is the ad's app name (none without one). Both buttons dismiss it and
     * call the listener; so does cancelling it with back. It is built on the current activity when
     * there is one, as a dialog needs an activity window, else on the given context.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // The current activity may be an ad SDK's own activity, since getCurrentActivity()
        // includes those. A context that is not an activity cannot host the dialog's window.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context dialogContext = activity != null ? activity : context;
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext)
                .setMessage(R.string.union_dialog_download_message)
                .setPositiveButton(R.string.feed_ad_action_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss() does not fire the cancel listener, so a button tap calls
                        // exactly one listener method.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .setNegativeButton(R.string.union_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs only on a real cancel, such as back. Both button paths dismiss
                        // instead, so onCancel is never called twice. With a null listener, the
                        // dialog just closes.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        // A null AdInfo or an empty app name gives a dialog with only the message.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.appName)) {
            builder.setTitle(adInfo.appName);
        }
        // The caller must call show() and keeps the dialog to dismiss it later.
        return builder.create();
    }
}
