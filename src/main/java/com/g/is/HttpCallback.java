/*
 * Reduces Retrofit's two callbacks to two abstract hooks. A network failure becomes OnFailed(-2,
 * message). A missing body or an exception while reading it becomes OnFailed(-1, ...). Everything
 * else reaches OnSucceed as the body text.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback implements Callback<ResponseBody> {
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        OnFailed(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        Log.e("HttpCallback", "HttpCallback =====response===>" + response.code());
        try {
            ResponseBody body = response.body();
            if (body == null) {
                OnFailed(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            // OkHttp's string() reads the whole body and closes it, so the body cannot be read
            // again after this call.
            String string = body.string();

            // Fails only when the body text is empty and the HTTP status is not successful. A 500
            // with a non-empty error body still reaches OnSucceed, and a 200 with an empty body
            // reaches it as "".
            if (TextUtils.isEmpty(string) && !response.isSuccessful()) {
                OnFailed(-1, "请求失败，请稍后再试code=-2");
            } else {
                OnSucceed(string);
            }

        } catch (Exception e) {
            e.printStackTrace();
            OnFailed(-1, "请求失败，请稍后再试code=-1");
        }

    }

    public abstract void OnSucceed(String result);

    public abstract void OnFailed(int code, String result);
}
