/*
 * Asks the app's API for this channel's switches, parses the answer's data object into a
 * ConfigEntity, stores it in the static field and hands it to the callback. Every failure goes to
 * onError and leaves the previously stored entity untouched. Failures include a non-2xx status, an
 * unreadable body, a code other than 1, a missing data object and a network error.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.GlobalConfig;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The remote switches that turn the optional SDKs and telemetry on. The last config fetched is kept
 * in configEntity, where code outside the fetch (AppActivity's touch telemetry) reads it.
 */
public class ConfigHelper {

    /** null until a config has arrived. */
    public static ConfigEntity configEntity;

    public static class ConfigEntity {
        public boolean ck_flag;
        public boolean location_flag;
        public boolean sm_flag;
        public boolean td_flag;
        public boolean ysdk_flag;
        public boolean hs_flag;
        public boolean tly_flag;
        public boolean dir_flag;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }

    public interface ConfigCallback {
        void onSuccess(ConfigEntity entity);

        void onError(Exception e);
    }

    /** Fetches the switches; the callback runs on the main looper. */
    public static void getConfigEntity(Context context, final ConfigCallback callback) {
        RetrofitUtils.api().config(GlobalConfig.instance().getChannelName()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ConfigEntity entity;
                try {
                    // An unsuccessful HTTP status skips parsing, so answer stays null and the
                    // check below turns it into an IOException carrying the status.
                    JSONObject answer = response.isSuccessful() ? JSON.parseObject(response.body().string()) : null;
                    if (answer == null || answer.getIntValue("code") != 1 || answer.getJSONObject("data") == null) {
                        throw new IOException("config refused: HTTP " + response.code());
                    }
                    entity = answer.getJSONObject("data").toJavaObject(ConfigEntity.class);
                } catch (Exception e) {
                    callback.onError(e);
                    return;
                }
                // Stored only after parsing succeeds, so readers of configEntity never see a
                // half-read answer. Switches absent from data keep Java's default of false.
                configEntity = entity;
                callback.onSuccess(entity);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Throwables that are not Exceptions are wrapped so the callback's single
                // Exception signature covers them.
                callback.onError(t instanceof Exception ? (Exception) t : new IOException(t));
            }
        });
    }
}
