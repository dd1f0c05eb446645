/*
 * Retrofit service with four POST calls; each sends a raw request body and returns the response
 * body unparsed. The calls come in pairs: a path resolved against the base URL, and an absolute
 * test URL that bypasses it.
 */
package com.g.is;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ConfmeInterface {

    String name = "confme";
    @POST(BConstants.REMOTE_KEY.URL_SLS_CONFME)
    Call<ResponseBody> getSlsConfme(@Body RequestBody requestBody);

    @POST(BConstants.REMOTE_KEY.URL_SLS_CONFME_TEST)
    Call<ResponseBody> getSlsConfmeTest(@Body RequestBody requestBody);

    @POST(BConstants.REMOTE_KEY.URL_SLS_CONFME_REPORT)
    Call<ResponseBody> getSlsErrorReport(@Body RequestBody requestBody);
    @POST(BConstants.REMOTE_KEY.URL_SLS_CONFME_REPORT_TEST)
    Call<ResponseBody> getSlsErrorReportTest(@Body RequestBody requestBody);
}
