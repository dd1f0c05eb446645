/*
 * Holds static bid checks and a single click router that picks download, open-app or landing page
 * from the bid and from whether the package is installed. The download and click watches are
 * stored through AdRequestHelper, keyed by package. One shared package-added receiver, created
 * lazily, feeds each install back to both watches. Download progress reaches the caller's listener
 * on the main thread.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.ad.widget.DialogHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What a bid is (placeholder, linked, video) and what a click on it does: an app to download is
 * downloaded and handed to the installer, an installed app's deeplink is opened after the user
 * agrees, else the landing page opens in X5WebViewActivity. Downloads and clicks on apps not yet
 * installed are watched: the package-added broadcast then reports the install.
 */
public final class AdClickHandler {
    /**
     * Registered at most once per process, on the application context; this class never
     * unregisters it. Null means no receiver has been registered yet.
     */
    private static BroadcastReceiver installReceiver;

    /** A placeholder "__sdk__<net>" that sends the request on to that network. */
    public static boolean isSdkAdSystem(AdItem.Bid bid) {
        // A null bid or a null ad system is not a placeholder; the prefix check is case sensitive.
        return bid != null && bid.getAdSystem() != null && bid.getAdSystem().startsWith("__sdk__");
    }

    public static boolean hasValidLink(AdItem.Bid bid) {
        // At least one of landing, deeplink or download must be non-empty. A bid with only a
        // package name has no link.
        if (bid == null || bid.getAdmnative() == null) {
            return false;
        }
        AdItem.Bid.Admnative ad = bid.getAdmnative();
        return !TextUtils.isEmpty(ad.getLanding()) || !TextUtils.isEmpty(ad.getDeeplink()) || !TextUtils.isEmpty(ad.getDownload());
    }

    public static boolean isVideoAd(AdItem.Bid bid) {
        // Only the first asset is checked, so a video URL in a later asset does not count.
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty() && !TextUtils.isEmpty(bid.getAdmnative().getAssets().get(0).getVideoUrl());
    }

    /**
     * downloadTag goes with the landing page: from 0 on it lets the page download, -1 does not.
     */
    public static void handleClick(View view, AdItem.Bid bid, int downloadTag, LiquidAdDownloadListener listener) {
        // Without a view there is no context to start anything from. A bid with no link is dropped
        // before any click is tracked.
        if (view == null || !hasValidLink(bid)) {
            return;
        }
        Context context = view.getContext();
        AdItem.Bid.Admnative ad = bid.getAdmnative();
        // The click is tracked before a route is chosen, so it is reported even when nothing
        // opens. For example, an installed app clicked from a non-Activity context with no landing
        // page opens nothing.
        LiquidAdTracker.click(bid);
        boolean installed = PackageUtils.checkAppInstalled(context, ad.getPkg());
        // The routes are tried in this order. Action 5 with the app missing and a download URL
        // downloads. An installed app opens, but only from a live Activity, because the dialog
        // needs one. Otherwise a landing page opens. For example, action 5 with the app already
        // installed goes to openApp, not download.
        if (bid.getAction() == 5 && !installed && !TextUtils.isEmpty(ad.getDownload())) {
            // Passing the application context keeps the background download thread from holding a
            // reference to the Activity.
            download(context.getApplicationContext(), bid, listener);
        } else if (installed && context instanceof Activity && !((Activity) context).isFinishing()) {
            openApp((Activity) context, bid);
        } else if (!TextUtils.isEmpty(ad.getLanding())) {
            // This applies only when a package is named and not installed: the page may lead to an
            // install, which the receiver then reports through the click watch.
            if (!TextUtils.isEmpty(ad.getPkg()) && !installed) {
                AdRequestHelper.addClickWatch(ad.getPkg(), bid);
                watchInstalls(context);
            }
            Intent intent = new Intent(context, X5WebViewActivity.class);
            intent.putExtra("url", ad.getLanding());
            intent.putExtra("from", "ad");
            intent.putExtra("complainUrl", bid.getComplainUrl());
            intent.putExtra("schemeSupport", true);
            intent.putExtra("downloadTag", downloadTag);
            intent.putExtra("packageName", ad.getPkg());
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /** Asks before leaving for the installed app; DialogHelper opens it and reports the jump. */
    private static void openApp(Activity activity, AdItem.Bid bid) {
        // A Dialog needs an Activity window; handleClick only comes here with an Activity that is
        // not finishing.
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.ad_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ad_open_app);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancel.setText(R.string.ad_cancel);
        cancel.setOnClickListener(new DialogHelper.DismissOnlyClickListener(dialog));
        TextView confirm = (TextView) dialog.findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.ad_open);
        confirm.setOnClickListener(new DialogHelper.OpenAppClickListener(dialog, activity, bid.getAdmnative().getPkg(), bid,
                bid.getAdmnative().getDeeplink(), R.string.ad_app_not_installed));
        dialog.show();
    }

    /**
     * Downloads the app on a thread of its own into cacheDir/adx_apk, telling the listener on the
     * main thread, then watches for its install and opens the installer.
     */
    private static void download(final Context context, final AdItem.Bid bid, final LiquidAdDownloadListener listener) {
        // The download runs on its own thread, while every listener call is posted to this
        // main-looper handler so the listener may touch views.
        final Handler main = new Handler(Looper.getMainLooper());
        final String pkg = bid.getAdmnative().getPkg();
        final String appName = bid.getAdmnative().getTitle();
        // The watch and receiver are set up before the transfer starts, so the install is reported
        // even when the user finishes it later in the installer.
        AdRequestHelper.addInstallWatch(pkg, bid);
        watchInstalls(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir(), "adx_apk");
                dir.mkdirs();
                // The file name is the package, or the download URL's hashCode when no package is
                // given; for example, package "a.b" gives "a.b.apk". A second download of the same
                // package overwrites the earlier file.
                final File apk = new File(dir, (TextUtils.isEmpty(pkg) ? String.valueOf(bid.getAdmnative().getDownload().hashCode()) : pkg) + ".apk");
                int done = 0;
                // Stays -1 if the connection fails before headers arrive. getContentLength also
                // returns -1 when the server sends no length, so listeners must accept a negative
                // total.
                int total = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(bid.getAdmnative().getDownload()).openConnection();
                    total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                        byte[] buf = new byte[8192];
                        // Each chunk of up to 8192 bytes posts one progress callback. The loop
                        // ends when read returns -1 at end of stream. d and t are final copies so
                        // the posted Runnable sees this chunk's values.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            final int d = done;
                            final int t = total;
                            if (listener != null) {
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadActive(d, t, apk.getName(), appName);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including an HTTP error status (which makes getInputStream
                    // throw) or a write error, reports the last known total. It then returns
                    // without opening the installer; a partial file stays in the directory.
                    final int t = total;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadFailed(t, apk.getName(), appName);
                            }
                        }
                    });
                    return;
                }
                // The finished size is the number of bytes actually read, which can differ from
                // the header's total.
                final int size = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadFinished(size, apk.getName(), appName);
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // The installer gets a content URI, the provider base plus "/apk/<name>",
                        // with read permission granted, instead of a file path it could not open.
                        install.setDataAndType(Uri.parse(AdRequestHelper.buildProviderUri(context) + "/apk/" + apk.getName()),
                                "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // If no activity can handle the install intent, the error is
                            // swallowed; onDownloadFinished has already fired.
                            context.startActivity(install);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }).start();
    }

    /** Listens, once per process, for installed packages and reports the watched ones. */
    private static synchronized void watchInstalls(Context context) {
        // Being synchronized, together with this null check, lets only the first caller register
        // the receiver.
        if (installReceiver != null) {
            return;
        }
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The package name is the part after "package:" in the data URI; missing data
                // passes a null name on.
                String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
                // Every added package goes to both reports, the download watch and the click
                // watch.
                AdRequestHelper.reportInstallWatch(c, pkg);
                AdRequestHelper.reportClickInstall(c, pkg, false);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // From API 33 registerReceiver takes an export flag; this receiver is registered as
        // exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.getApplicationContext().registerReceiver(installReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(installReceiver, filter);
        }
    }
}
