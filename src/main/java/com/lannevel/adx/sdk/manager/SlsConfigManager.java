/*
 * Fetches short-lived log-service credentials from the "confme" HTTP interface and reports
 * log-service failures back to it, with all state held in static fields. requestSlsConfig sends an
 * AES-encrypted request, decrypts the reply, and stores the server time and token expiry. It then
 * hands the keys to the callback and caches the decrypted JSON in shared preferences.
 * refreshTokenIfExpired compares that stored expiry with the device clock, and reportSlsError uses
 * the systemTimeOk flag it leaves behind.
 */
package com.lannevel.adx.sdk.manager;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.AdTool;
import com.g.is.AesUtils;
import com.g.is.ConfmeInterface;
import com.g.is.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsConfigManager {

    /**
     * Written only from a successful config response; serverTime plus tokenExpireTime is the
     * expiry compared against device time in seconds.
     */
    public static long tokenExpireTime;
    public static long serverTime;
    private static int errorCount;
    /**
     * Counts config requests since the last success that had a non-null callback; the guard allows
     * six attempts (counts 0 to 5) before giving up.
     */
    private static int configRetryCount;
    /**
     * Starts at 0, so the first reportSlsError call always triggers a token refresh.
     */
    private static long lastTokenRefreshTime;
    private static volatile boolean errorReported;
    public static String logTag = "sls_tag";
    public static boolean systemTimeOk = true;
    /**
     * Set when a refresh is started and cleared only when a later call sees an unexpired token, so
     * repeated calls during one refresh do not start another.
     */
    public static boolean tokenRefreshing;
    public static boolean configRequesting;

    public static void refreshTokenIfExpired() {
        long currentTime = serverTime + tokenExpireTime;
        if (isTokenExpired(currentTime)) {
            if (tokenRefreshing) {
                return;
            }
            tokenRefreshing = true;
            BLogger.d(logTag, "sls token过期，刷新token");
            AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
        } else {
            tokenRefreshing = false;
        }
    }


    /**
     * 根据时间戳判断是否ak过期
     *
     * @return true代表过期
     */
    public static boolean isTokenExpired(long s) {
        // The millisecond clock is truncated to whole seconds, e.g. 1700000000999 ms becomes
        // 1700000000; a value equal to that second is not yet expired.
        return s < System.currentTimeMillis() / 1000;
    }


    public static void requestSlsConfig(Context context
            , SlsConfigCallback callback) {
        try {
            // configRequesting keeps overlapping calls from sending parallel requests.
            if (configRetryCount > 5 || configRequesting) return;
            configRequesting = true;
            BLogger.d(logTag, "requestSlsConfig");
            configRetryCount++;
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sls_type", "own");
            // Only the encrypted form of the inner JSON is sent, wrapped under "data".
            jsonObject.put("data", AesUtils.encrypt(data.toString()));
            RequestBody body = RequestBody.create
                    (MediaType.parse("application/json;charset=utf-8"),
                            jsonObject.toString());
            ConfmeInterface configInterface = (ConfmeInterface) HttpHelper.getInstance().
                    getHttpInterface("confme");
            configInterface.getSlsConfme(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    try {
                        // Cleared before any parsing so the retry calls below can pass the guard.
                        configRequesting = false;
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("code");
                        if (resultCode == 1) {
                            result = jsonObject.optString("data");
                            String data = AesUtils.decrypt(result);
                            JSONObject bodyJson = new JSONObject(data);
                            String accessKeyId = bodyJson.optString("access_key_id");
                            String accessKeySecret = bodyJson.optString("access_key_secret");
                            String stsToken = bodyJson.optString("token");
                            serverTime = bodyJson.optLong("current_time");
                            tokenExpireTime = bodyJson.optLong("token_expire_time");
                            // If the server-supplied expiry is already past by the device clock,
                            // the clock is treated as wrong, and this flag is later sent with
                            // error reports.
                            if (isTokenExpired(serverTime + tokenExpireTime)) {
                                BLogger.e(logTag, "系统时间不准确");
                                systemTimeOk = false;
                            } else {
                                systemTimeOk = true;
                            }
                            if (callback != null) {
                                // The retry budget is restored only on this path; a success
                                // without a callback leaves the count where it was.
                                configRetryCount = 0;
                                callback.slsConfigCallback(accessKeyId, accessKeySecret, stsToken);
                            }
                            SharedPreferencesHelper instance =
                                    SharedPreferencesHelper.getInstance(context);
                            // The decrypted config JSON is cached as-is under this key.
                            instance.putString("report_sdk_sls_config", data);
                            BLogger.d(logTag, "requestSlsConfig " +
                                    "token_expire_time:" + tokenExpireTime);

                        } else {
                            BLogger.d(logTag, "重试1 requestSlsConfig");
                            // A non-1 code counts as a failure and re-enters requestSlsConfig,
                            // which stops once the retry count passes 5.
                            requestSlsConfig(context, callback);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        BLogger.d(logTag, "重试2 requestSlsConfig");
                        // A decrypt or parse failure, or an exception from the callback, also
                        // retries.
                        requestSlsConfig(context, callback);
                    }
                }

                @Override
                public void OnFailed(int status, String errorInfo) {
                    configRequesting = false;
                    BLogger.d(logTag, "requestSlsConfig OnFailed:" + status +
                            " : " + errorInfo);
                    BLogger.d(logTag, "重试2 requestSlsConfig");
                    // Network failures retry through the same capped path.
                    requestSlsConfig(context, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface SlsConfigCallback {
        void slsConfigCallback(String accessKeyId, String accessKeySecret, String stsToken);
    }

    /**
     * Each call may refresh the token, but the error report itself is sent once per process, on
     * the tenth call.
     */
    public static void reportSlsError(LogProducerResult logProducerResult, String reqId, String threadName) {
        try {
            long now = System.currentTimeMillis();
            // 避免token频繁更换
            if (now - lastTokenRefreshTime >= 5 * 60 * 1000) {
                lastTokenRefreshTime = now;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
            // Once errorReported is true, the short-circuit stops errorCount from growing. Calls 1
            // to 9 raise it to 9 and return; call 10 makes it 10, which is not below 10, so the
            // report is sent.
            if (errorReported || ++errorCount < 10) {
                return;
            }
            errorReported = true;
            BLogger.d(logTag, "reportSlsErrorInfo");
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sls_type", "own");
            data.put("errorMessage", threadName);
            // The result object is stored as-is and written out through its string form when the
            // JSON is serialised.
            data.put("resultCode", logProducerResult);
            data.put("reqId", reqId);
            data.put("error_time", System.currentTimeMillis());
            // Tells the server whether the last config response looked consistent with the device
            // clock.
            data.put("isSystemTimeOk", systemTimeOk);
            jsonObject.put("data", AesUtils.encrypt(data.toString()));
            RequestBody body = RequestBody.create
                    (MediaType.parse("application/json;charset=utf-8"),
                            jsonObject.toString());
            ConfmeInterface configInterface = (ConfmeInterface) HttpHelper.getInstance().
                    getHttpInterface("confme");
            configInterface.getSlsErrorReport(body).enqueue(new HttpCallback() {
                @Override
                public void OnSucceed(String result) {
                    BLogger.d(logTag, "reportErrorInfo OnSucceed result=" + result);
                }

                @Override
                public void OnFailed(int status, String errorInfo) {
                    BLogger.d(logTag, "reportErrorInfo OnFailed result=" + errorInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
