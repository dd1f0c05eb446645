/*
 * Declares the calls of the "adCtest" Retrofit service: four POST ad-request variants, each
 * sending a request body together with query parameters, and one GET for the slot config. Every
 * call returns the raw ResponseBody and leaves parsing to the caller.
 */
package com.lannevel.adx.sdk.base;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit service "adCtest": ad requests (release, test, and the "ctest" dsp in both) and the
 * per-unit slot config.
 */
public interface CtestInterface {

    @POST("/adx/ad")
    Call<ResponseBody> getAdPromotion(@Body RequestBody body, @QueryMap HashMap<String, String> params);

    @POST("/adx/ad_test")
    Call<ResponseBody> getAdPromotionTest(@Body RequestBody body, @QueryMap HashMap<String, String> params);

    @POST("/adx/ctest")
    Call<ResponseBody> getCtestPromotion(@Body RequestBody body, @QueryMap HashMap<String, String> params);

    @POST("/adx/ctest_dev")
    Call<ResponseBody> getCtestPromotionDev(@Body RequestBody body, @QueryMap HashMap<String, String> params);

    @GET("/adx/unit_config")
    Call<ResponseBody> getAdSlotConfig(@QueryMap HashMap<String, String> params);
}
