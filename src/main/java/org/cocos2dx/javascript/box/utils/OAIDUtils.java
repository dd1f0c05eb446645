package org.cocos2dx.javascript.box.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.SharePreferenceUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The device's OAID. The OAID config (the certificate an OAID reader must present) comes from the
 * app's server and is kept in prefs file_oaid/key_oaid_pem; the OAID is kept in file_oaid/key_oaid.
 * No OAID reader SDK is in this build, so the OAID read is the one kept ("" when none).
 */
public class OAIDUtils {

    public interface LoadOAIDListener {
        void onLoad();
    }

    private static final OAIDUtils INSTANCE = new OAIDUtils();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Volatile because loadOAID writes it while getOAID may read it from any thread, such as the
     * report engine's.
     */
    private volatile String oaid;

    public static OAIDUtils instance() {
        return INSTANCE;
    }

    /**
     * Fetches the OAID config and keeps it. With init the OAID is then read; the listener (may be
     * null) is told once the config is in. A failed fetch tells nobody: the caller has its own
     * fallback to loadOAID.
     */
    public void requestQAIDConf(final boolean init, final LoadOAIDListener listener) {
        RetrofitUtils.api().oaidConf().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject answer = response.isSuccessful() ? JSON.parseObject(response.body().string()) : null;
                    if (answer == null || answer.getIntValue("code") != 1 || answer.getJSONObject("data") == null) {
                        // A refused or empty answer returns here without telling the listener.
                        return;
                    }
                    // The pem is saved before any listener runs, so a listener can read it from
                    // prefs.
                    SharePreferenceUtil.saveString(SharePreferenceUtil.FILE_OAID, SharePreferenceUtil.KEY_OAID_PEM,
                            answer.getJSONObject("data").getString("pem"));
                } catch (Exception e) {
                    return;
                }
                // Without init the listener is told at once; with init it is told through
                // loadOAID's post.
                if (init) {
                    loadOAID(listener);
                } else if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /** Reads the OAID and tells the listener (may be null) on the main looper. */
    public void loadOAID(final LoadOAIDListener listener) {
        oaid = SharePreferenceUtil.getString(SharePreferenceUtil.FILE_OAID, SharePreferenceUtil.KEY_OAID, "");
        // Posted even when already on the main thread, so the listener never runs inside
        // loadOAID's caller.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoad();
                }
            }
        });
    }

    /** The OAID read last; "" before the first read or when there is none. */
    public String getOAID() {
        // null only before the first loadOAID.
        return oaid == null ? "" : oaid;
    }
}
