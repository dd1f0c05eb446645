/*
 * Sets up one shared HTTP stack and hands out cached Retrofit service proxies by string key. The
 * constructor builds the OkHttp client first and then Retrofit on top of it, because Retrofit
 * needs the finished client. Each request made through the client passes through three
 * interceptors in the order they were added. The first gzips the body, the second appends common
 * device and app query parameters with a signature, and the third adds fixed headers. The "confme"
 * service is registered during construction. Callers fetch a service with getHttpInterface and
 * cast it to the interface class it was registered with.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;

public class HttpHelper {
    /**
     * Connect timeout in milliseconds, 10 × 1000 = 10,000 ms, which is 10 s; READ_TIMEOUT below
     * applies the same value to reads.
     */
    public static final int TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 10 * 1000;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    /**
     * Maps a registration key to the Retrofit service proxy created for it; values are stored as
     * Object, so each caller must cast back to the interface class used at registration.
     */
    private Map<String, Object> httpClient = new HashMap<>();

    /**
     * Holder idiom: the JVM runs the static initializer once, on first access to this class, so
     * the single HttpHelper is created lazily and exactly once.
     */
    public static class RetrofitHolder {
        public static HttpHelper instance = new HttpHelper();

        private RetrofitHolder() {}
    }

    /**
     * Order matters: initRetrofit passes okHttpClient into the Retrofit builder, so the client
     * must already exist.
     */
    private HttpHelper() {
        initOkHttpClient();
        initRetrofit();
    }

    public static HttpHelper getInstance() {
        return RetrofitHolder.instance;
    }

    private void initOkHttpClient() {
        // Makes repeated calls a no-op, so the client is built only once.
        if (okHttpClient != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added: gzip, then URL
        // parameters, then headers.
        okHttpClient = builder
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipRequestInterceptor())
                .addInterceptor(new UrlParamsInterceptor())
                .addInterceptor(new HttpHeaderInterceptor())
                .retryOnConnectionFailure(true)
                .build();
    }

    private void initRetrofit() {
        String baseUrl = BConstants.REMOTE_KEY.serverOr("https://confme." + BConstants.REMOTE_KEY.BASE_URL);
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .build();
        // Registers the default "confme" service under the same base URL, so it is available as
        // soon as getInstance returns.
        registerHttpInterface("confme", baseUrl, ConfmeInterface.class);
    }

    public Object getHttpInterface(String key) {
        // Returns null for a key that was never registered.
        return httpClient.get(key);
    }

    public void registerHttpInterface(String key, String strUrl, Class<?> clz) {
        // Null or empty keys are ignored, and the first registration for a key wins; a later call
        // with a different URL or class is silently dropped.
        if (!TextUtils.isEmpty(key) && !httpClient.containsKey(key)) {
            // Derives a Retrofit that keeps the shared client and settings and replaces only the
            // base URL.
            Retrofit newRetrofit = retrofit.newBuilder().baseUrl(strUrl).build();
            Object service = newRetrofit.create(clz);
            httpClient.put(key, service);
        }
    }

    public final class GzipRequestInterceptor implements Interceptor {
        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public long contentLength() {
                    // Reports an unknown length (-1) because the compressed size is only known
                    // after writing, which makes OkHttp send the body chunked.
                    return -1;
                }

                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink bufferedSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(bufferedSink);
                    // Closing the gzip sink writes the remaining compressed data and the gzip
                    // trailer; without it the body would be truncated.
                    bufferedSink.close();
                }
            };
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Bodiless requests such as GET and bodies that already declare an encoding pass
            // through unchanged, so nothing is compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

    }

    public class UrlParamsInterceptor implements Interceptor {
        private UrlParamsInterceptor() {}

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Signs only the URL path, without scheme, host or query, for example "/api/x".
            String path = request.url().url().getPath();
            // Expiry stamp in Unix seconds, set five minutes ahead; for example, if the current
            // time is 1,000,000 s, et becomes "1000300".
            String et = "" + (System.currentTimeMillis() / 1000 + 300);
            HttpUrl baseHttpUrl = request.url();
            String reqUrl = baseHttpUrl.url().toString();
            HttpUrl.Builder commonParamsBuilder = baseHttpUrl.newBuilder()
                    .scheme(baseHttpUrl.scheme())
                    .host(baseHttpUrl.host());

            // A fresh random nonce for each request, fed into the signature together with et.
            String nonce_str = UUID.randomUUID().toString();
            String channel_name = "";
            // Builder-dependent parameters are added only when mBuilder exists; otherwise
            // channel_name stays empty and that empty value is what gets signed.
            if (AppReportEngine.getAppReportEngine().mBuilder != null) {
                channel_name = AppReportEngine.getAppReportEngine().mBuilder.channel;
                // An empty channel from the builder falls back to the channel read from the
                // application context.
                if (TextUtils.isEmpty(channel_name)) {
                    channel_name = AppChannelUtil.getChannelName(CUtils.getApplicationContext());
                }
                commonParamsBuilder.addQueryParameter("sdk_version", AppReportEngine.getAppReportEngine().mBuilder.sdkversion);
                commonParamsBuilder.addQueryParameter("channel_name", channel_name);
                // oaid is added only when a custom controller is set, and user_id only when that
                // controller also returns user info.
                if (AppReportEngine.getAppReportEngine().mBuilder.getAppCustomController() != null) {
                    commonParamsBuilder.addQueryParameter("oaid", AppReportEngine.getAppReportEngine().mBuilder.getAppCustomController().getOaid());
                    if (AppReportEngine.getAppReportEngine().mBuilder.getAppCustomController().getUserInfo() != null) {
                        commonParamsBuilder.addQueryParameter("user_id", AppReportEngine.getAppReportEngine().mBuilder.getAppCustomController().getUserInfo().getUserId());
                    }
                }
            }

            // addQueryParameter appends rather than replaces, so a parameter already in the URL
            // with the same name ends up duplicated; sign is computed from the same path, et,
            // nonce_str and channel_name values that are sent alongside it.
            commonParamsBuilder
                    .addQueryParameter("version_name", AConfig.getClientVersion())
                    .addQueryParameter("box_pkg_name", AConfig.getPackageName())
                    .addQueryParameter("os_version", AConfig.getSystemVersion())
                    .addQueryParameter("network_type", NetworkUtil.getNetWorkType(CUtils.getApplicationContext()))
                    .addQueryParameter("device_type", AConfig.getDeviceBrand())
                    .addQueryParameter("session_id", AConfig.getUUID())
                    .addQueryParameter("et", et)
                    .addQueryParameter("nonce_str", nonce_str)
                    .addQueryParameter("sign", AesUtils.getSignature(path, et, nonce_str, channel_name))
                    .addQueryParameter("sign_type", "1")
                    .addQueryParameter("device_brand", AConfig.getDeviceBrand())
                    .addQueryParameter("device_model", AConfig.getSystemModel())
                    .addQueryParameter("device_make", AConfig.getDeviceManufacturer())
                    .addQueryParameter("Latitude", "")
                    .addQueryParameter("Longitude", "")
                    .addQueryParameter("platform", "android")
                    .addQueryParameter("android_id", AConfig.getANDROIDID())
                    .addQueryParameter("device_id", AConfig.getDeviceID())
                    .addQueryParameter("device_serial", AConfig.getSerial())
                    .addQueryParameter("imei", AConfig.getIMEI());

            // Keeps the method and body and replaces only the URL with the one carrying the common
            // parameters.
            Request newRequest = request.newBuilder()
                    .method(request.method(), request.body())
                    .url(commonParamsBuilder.build())
                    .build();
            // Builds the URL a second time purely to log it under the "newHomeDebug" tag.
            Log.d("newHomeDebug", "" + commonParamsBuilder.build().url());
            return chain.proceed(newRequest);
        }

    }

    /**
     * addHeader appends, so a header already on the request, such as Content-Type, is sent with a
     * second value instead of being overwritten.
     */
    public class HttpHeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Request.Builder headerBuilder = originalRequest.newBuilder()
                    .addHeader("User-Agent", AConfig.getValidUA(CUtils.getApplicationContext()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*");

            Request newRequest = headerBuilder.build();
            return chain.proceed(newRequest);
        }
    }
}
