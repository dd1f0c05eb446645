package com.lannevel.adx.sdk.base;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Retrofit service "adConfig": the main ad config and the app control answer.
 */
public interface AdInterface {

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path the base URL has.
     */
    @GET("/adx/config")
    Call<ResponseBody> getHxjsAdConfig(@QueryMap Map<String, String> params);

    @GET("/adx/app_control")
    Call<ResponseBody> getAdOpenControl(@QueryMap Map<String, String> params);
}
