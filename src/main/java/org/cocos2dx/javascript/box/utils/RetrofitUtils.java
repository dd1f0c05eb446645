/*
 * Builds one AppApi and keeps it in a static field. init wires an OkHttp client with 10-second
 * timeouts, an interceptor that appends the common query parameters, and a callback executor
 * posting to the main looper. api() calls init with the application context while nothing is built
 * yet. init is synchronized and returns early once api exists, so concurrent first uses build it
 * once.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alrara.game.BuildConfig;
import com.g.is.BConstants;
import com.melneza.baseutils.ContextUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The client of the app's own API (remote switches, OAID config, update check). Every request
 * carries the package name and version code; answers come back on the main looper.
 */
public class RetrofitUtils {

    public interface AppApi {
        @GET("app_config")
        Call<ResponseBody> config(@Query("channel_name") String channel);

        @GET("oaid_conf")
        Call<ResponseBody> oaidConf();

        @GET("check_update")
        Call<ResponseBody> checkUpdate(@Query("channel_name") String channel);
    }

    private static AppApi api;

    public static synchronized void init(final Application application) {
        if (api != null) {
            return;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // Keeps each request's own query and adds the two parameters after it. For
                    // example, app_config?channel_name=c1 goes out with package_name and
                    // version_code appended.
                    HttpUrl url = chain.request().url().newBuilder()
                            .addQueryParameter("package_name", application.getPackageName())
                            .addQueryParameter("version_code", String.valueOf(BuildConfig.VERSION_CODE))
                            .build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        // Retrofit runs enqueue callbacks on this executor, which is why callers' onResponse and
        // onFailure run on the main thread.
        Executor onMain = main::post;
        api = new Retrofit.Builder()
                .baseUrl(BConstants.REMOTE_KEY.serverOr("https://app." + BConstants.REMOTE_KEY.BASE_URL) + "/")
                .client(client)
                .callbackExecutor(onMain)
                .build()
                .create(AppApi.class);
    }

    /** The API; built on first use when init has not run yet. */
    public static AppApi api() {
        if (api == null) {
            init((Application) ContextUtils.getApplicationContext());
        }
        return api;
    }
}
