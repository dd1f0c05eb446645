/*
 * Coordinates credentials and error reporting for the Aliyun SLS log producer through static state
 * shared by every caller. requestSlsConfig posts an encrypted request to the "confme" service. It
 * decrypts the reply, stores it in SharedPreferences, records the token timing, and passes the
 * keys to a listener. Retries happen immediately on a bad reply, with exponential backoff on
 * network failure, and through a 10 s watchdog when no callback arrives. refreshToken and
 * refreshTokenBySLS both call AppReportEngine.refreshSLSToken; the first is gated by token expiry
 * and the second by a one-minute throttle. reportSlsErrorInfo sends a single encrypted error
 * report once enough errors have accumulated.
 */
package com.g.is;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerResult;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import base.util.context.ContextProvider;

public class SlsManager {
    /**
     * Counts calls to reportSlsErrorInfo, so the report is sent only after repeated errors.
     */
    private static int EVENT_COUNT;
    public static String TAG = "sls_report_tag";
    public static boolean isCallback;
    public static boolean isRequestSLSConfig;
    /**
     * Server-reported base time in seconds; adding token_expire_time gives the expiry instant that
     * the checks below compare against the device clock.
     */
    public static long current_time;
    public static long token_expire_time;
    /**
     * Set to false when a freshly received token already looks expired by the device clock.
     */
    public static boolean isSystemTimeOk = true;
    public static boolean isRefreshToken;
    /**
     * Diagnostic record of the last config request: attempt number, failure code plus message, or
     * raw success body.
     */
    public static HashMap<String, String> slsConfigMap = new HashMap<>();

    public static boolean isTokenExpired(long tokenExpireTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        // Strictly earlier means expired; with an expiry of 1000 and a current time of 1001, this
        // returns true.
        return tokenExpireTime < currentTime;
    }

    public static void refreshToken() {
        // Before any config has arrived, both fields are 0, so the sum is 0 and the token counts
        // as expired.
        if (isTokenExpired(current_time + token_expire_time)) {
            if (isRefreshToken) return;
            isRefreshToken = true;
            AppReportEngine.getAppReportEngine().refreshSLSToken();
        } else {
            // The in-progress flag is cleared only by a later call that finds the token valid
            // again, so one refresh at most is triggered per expiry.
            isRefreshToken = false;
        }
    }

    private static long lastExecutedTime = 0;
    private static final long INTERVAL = 1 * 60 * 1000;

    public static void refreshTokenBySLS() {
        long currentTime = System.currentTimeMillis();
        // lastExecutedTime starts at 0, so the first call always refreshes; later calls within
        // 60,000 ms of the last refresh do nothing.
        if (currentTime - lastExecutedTime >= INTERVAL) {
            lastExecutedTime = currentTime;
            AppReportEngine.getAppReportEngine().refreshSLSToken();
        }
    }

    /**
     * Nothing in this class resets it to false, so once set, no further error report is sent.
     */
    private static volatile boolean isReportErrorMsg = false;

    public static void reportSlsErrorInfo(LogProducerResult resultCode, String reqId, String message) {
        try {
            // Runs before the early returns, so every error can still trigger a throttled token
            // refresh.
            refreshTokenBySLS();
            if (isReportErrorMsg) return;
            EVENT_COUNT++;
            // The first nine calls only count; the tenth is the one that sends.
            if (EVENT_COUNT < 10) {
                return;
            }
            isReportErrorMsg = true;
            Log.d(TAG, "reportSlsErrorInfo");
            JSONObject jsonObject = new JSONObject();
            JSONObject reportDataObj = new JSONObject();
            reportDataObj.put("sls_type", "own");
            reportDataObj.put("rq_s", "app");
            reportDataObj.put("errorMessage", message);
            reportDataObj.put("resultCode", resultCode);
            reportDataObj.put("reqId", reqId);
            reportDataObj.put("error_time", System.currentTimeMillis());
            reportDataObj.put("isSystemTimeOk", isSystemTimeOk);
            // The report fields are encrypted by AesUtils into a single "data" string.
            jsonObject.put("data", AesUtils.encrypt(reportDataObj.toString()));
            // The cast relies on "confme" having been registered as a ConfmeInterface by
            // HttpHelper's constructor.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
            ((ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme")).getSlsErrorReport(requestBody).enqueue(new HttpCallback() {
                @Override
                public void OnFailed(int code, String msg) {
                    Log.d(TAG, "reportErrorInfo OnFailed result=" + msg);
                }

                @Override
                public void OnSucceed(String result) {
                    Log.d(TAG, "reportErrorInfo OnSucceed result=" + result);
                }
            });
        } catch (JSONException e) {
            // Only JSON construction errors are caught; other exceptions reach the caller.
            e.printStackTrace();
        }

    }

    public interface SLSConfigCallbackListener {
        void slsConfigCallback(String access_key_id, String access_key_secret, String token);
    }

    /**
     * Counts attempts since the listener last received keys; it is reset only on a successful
     * delivery.
     */
    private static int retryCount = 0;
    private static final int MAX_RETRY_COUNT = 5;
    private static final long RETRY_DELAY = 10000; // 重试间隔，单位为毫秒
    /**
     * Bound to the main looper, so delayed retries and the watchdog run on the main thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void requestSlsConfig(SLSConfigCallbackListener slsConfigCallbackListener) {
        try {
            // Calls are refused once retryCount exceeds 5, so direct calls can reach a sixth
            // attempt, while the delayed retry after a failure stops at five.
            if (retryCount > MAX_RETRY_COUNT) {
                return;
            }
            // Allows at most one config request in flight at a time.
            if (isRequestSLSConfig) {
                return;
            }
            isRequestSLSConfig = true;
            retryCount++;

            JSONObject jsonObject = new JSONObject();
            JSONObject reportDataObj = new JSONObject();
            reportDataObj.put("sls_type", "own");
            reportDataObj.put("rq_s", "app");
            jsonObject.put("data", AesUtils.encrypt(reportDataObj.toString()));
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
            slsConfigMap.put("slsReq", retryCount + "");
            ((ConfmeInterface) HttpHelper.getInstance().getHttpInterface("confme")).getSlsConfme(requestBody).enqueue(new HttpCallback() {
                @Override
                public void OnFailed(int code, String msg) {
                    slsConfigMap.put("slsReqF", code + msg);
                    isRequestSLSConfig = false;
                    isCallback = true;
                    Log.d(TAG, "重试3 requestSlsConfig OnFailed:" + code + " : " + msg);
                    // Backoff is 2^min(5, retryCount) seconds; for example, retryCount 1 gives 2
                    // s, 3 gives 8 s, and 5 or more gives 32 s.
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(MAX_RETRY_COUNT, retryCount)));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (retryCount >= MAX_RETRY_COUNT) {
                                return;
                            }
                            requestSlsConfig(slsConfigCallbackListener);
                        }
                    }, delay);
                }

                @Override
                public void OnSucceed(String result) {
                    slsConfigMap.put("slsReqS", result);
                    try {
                        isRequestSLSConfig = false;
                        isCallback = true;
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 1 counts as success; any other code retries at once, with no
                        // delay.
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            String data = jsonObject.optString("data");
                            String decrypt = AesUtils.decrypt(data);
                            // Initialises ContextProvider before its context is used to open the
                            // preferences.
                            ContextProvider.init();
                            // Persists the decrypted config under "report_sdk_sls_config" in the
                            // private "d_data" preferences.
                            ContextProvider.context.getSharedPreferences("d_data", Activity.MODE_PRIVATE).edit().putString("report_sdk_sls_config", decrypt).apply();
                            jsonObject = new JSONObject(decrypt);
                            String access_key_id = jsonObject.optString("access_key_id");
                            String access_key_secret = jsonObject.optString("access_key_secret");
                            String token = jsonObject.optString("token");
                            current_time = jsonObject.optLong("current_time");
                            token_expire_time = jsonObject.optLong("token_expire_time");
                            // For example, current_time 1000 plus token_expire_time 3600 gives
                            // 4600; if the device clock reads 5000, the clock is flagged as
                            // inaccurate.
                            if (isTokenExpired(token_expire_time + current_time)) {
                                Log.e(TAG, "系统时间不准确");
                                isSystemTimeOk = false;
                            } else {
                                isSystemTimeOk = true;
                            }

                            // With a null listener, the keys are dropped and retryCount is not
                            // reset.
                            if (slsConfigCallbackListener != null) {
                                retryCount = 0;
                                slsConfigCallbackListener.slsConfigCallback(access_key_id, access_key_secret, token);
                            }
                        } else {
                            Log.d(TAG, "重试1 requestSlsConfig");
                            requestSlsConfig(slsConfigCallbackListener);
                        }
                    } catch (Exception e) {
                        // Decryption or parsing failures also retry immediately, and each retry
                        // counts toward the limit.
                        Log.d(TAG, "重试2 requestSlsConfig:" + e.getMessage());
                        requestSlsConfig(slsConfigCallbackListener);
                    }
                }
            });

            // 请求超时未回调时，重置状态并重新请求
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fires 10 s after each request; if no callback has cleared the flag by then,
                    // it clears the flag itself and starts a new request.
                    if (isRequestSLSConfig) {
                        isRequestSLSConfig = false;
                        requestSlsConfig(slsConfigCallbackListener);
                    }
                }
            }, RETRY_DELAY);
        } catch (Exception e) {
            // Any exception while building or sending the request is logged and swallowed.
            Log.d(TAG, "requestSlsConfig Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
