package org.cocos2dx.javascript.box.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alrara.game.BuildConfig;
import com.alrara.game.R;
import com.melneza.baseutils.BasicToolUtil;

import java.io.File;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.cocos2dx.javascript.box.ThreadPriorityFactory;

/**
 * The in-app update: asks the app's server for the newest version of this channel; when it is newer
 * than this build, a dialog offers it (without "later" when the update is forced); on "update" the
 * APK is downloaded into the cache, checked against its MD5 and handed to the package installer
 * through the FileProvider (res/xml/my_file_paths).
 */
public class APKUpdateUtils {
    private static final APKUpdateUtils INSTANCE = new APKUpdateUtils();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public static APKUpdateUtils instance() {
        return INSTANCE;
    }

    public void checkUpdate(final Activity activity, String channel) {
        RetrofitUtils.api().checkUpdate(channel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject data;
                try {
                    // A non-2xx answer, a code other than 1, or a missing data object means no
                    // update; a body that fails to parse is dropped silently.
                    JSONObject answer = response.isSuccessful() ? JSON.parseObject(response.body().string()) : null;
                    data = answer == null || answer.getIntValue("code") != 1 ? null : answer.getJSONObject("data");
                } catch (Exception e) {
                    return;
                }
                // Runs on the main looper (Retrofit's callback executor). An open dialog or a
                // finishing activity skips the offer.
                if (data != null && data.getIntValue("version_code") > BuildConfig.VERSION_CODE
                        && !activity.isFinishing() && (dialog == null || !dialog.isShowing())) {
                    showDialog(activity, data);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void showDialog(final Activity activity, final JSONObject update) {
        // A forced update hides "later" and cannot be dismissed by back or an outside touch.
        final boolean force = update.getBooleanValue("force");
        dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        dialog.setCancelable(!force);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText("发现新版本 " + update.getString("version_name"));
        ((TextView) dialog.findViewById(R.id.tv_desc)).setText(update.getString("desc"));
        final View later = dialog.findViewById(R.id.btn_left);
        final View now = dialog.findViewById(R.id.btn_right);
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(v -> dialog.dismiss());
        now.setOnClickListener(v -> {
            // Both buttons stay disabled while downloading, so a second tap cannot start another
            // download into the same file.
            later.setEnabled(false);
            now.setEnabled(false);
            dialog.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            download(activity, update, later, now);
        });
        dialog.show();
    }

    private void download(final Activity activity, final JSONObject update, final View later, final View now) {
        // The name carries the version code, for example cache/apk/update_123.apk; the folder must
        // be listed in my_file_paths for FileProvider.
        final File apk = new File(new File(activity.getCacheDir(), "apk"), "update_" + update.getIntValue("version_code") + ".apk");
        ThreadPriorityFactory.newThread("apk_update", () -> {
            apk.getParentFile().mkdirs();
            // Deleted first so a leftover file from an earlier attempt is never checked or
            // installed.
            apk.delete();
            boolean downloaded = BasicToolUtil.download(update.getString("url"), apk.getPath());
            // getFileMD5 drops leading zeros; the server's MD5 has all 32 digits
            String md5 = downloaded ? BasicToolUtil.getFileMD5(apk) : null;
            // Left-pads the hex with zeros to 32 digits (a 30-digit digest gets two leading
            // zeros), then compares ignoring case.
            final boolean ok = md5 != null && String.format("%32s", md5).replace(' ', '0')
                    .equalsIgnoreCase(update.getString("md5"));
            // The result goes back to the main looper, where the dialog and views may be touched.
            main.post(() -> {
                if (ok) {
                    dialog.dismiss();
                    install(activity, apk);
                } else {
                    // On failure the buttons return so the player can retry; a forced update keeps
                    // "later" hidden.
                    dialog.findViewById(R.id.progress).setVisibility(View.GONE);
                    later.setEnabled(true);
                    now.setEnabled(true);
                    Toast.makeText(activity, "下载失败，请重试", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    private void install(Context context, File apk) {
        // The authority must match the provider declared in the manifest: the package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK allows starting from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
