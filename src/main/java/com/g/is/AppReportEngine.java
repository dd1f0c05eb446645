/*
 * Collects analytics events, adds device, app and user fields to each, and passes them to an
 * Aliyun SLS LogProducerClient for batched upload. initialize creates the one shared instance and
 * runs init. init checks the context and builder, sets up helper utilities, builds the producer
 * config and client, then either reuses a cached SLS credential from shared preferences or asks
 * SlsManager for a new one. Either way the credential reaches the running producer through
 * refreshToken. onEvent and onEventNow build the same record and differ only in how they call
 * addLog. Until init has built the client, logClient is null and both event methods drop events.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import common.util.common.ImeiUtil;
import common.util.common.SPUtil;

/**
 * 初始化数据，数据上报
 */
public class AppReportEngine {
    private static final String TAG = "AppReportEngine";
    private Context mContext;
    /**
     * Builder passed to init. initAliyunSLS reads project and logStoreName from it, and both event
     * methods read channel, sdkversion and the optional controller.
     */
    public CBuilder mBuilder;

     /**
      * Computed once when the class loads, through serverOr. A later change to the app.server
      * property or to BASE_URL does not affect this value.
      */
     private final static String endpoint = BConstants.REMOTE_KEY.serverOr("cn-beijing.log.aliyuncs.com");
     /**
      * Shared engine. It is created by initialize or getAppReportEngine, and the token callbacks
      * use it to apply new credentials.
      */
     private static AppReportEngine instance;

     /**
      * Stays null until initAliyunSLS builds the client without a LogProducerException. While it
      * is null, both event methods return before building a record.
      */
     private LogProducerClient logClient;
     /**
      * Kept after the client is built so that refreshToken can push new credentials into the
      * producer that is already running.
      */
     private LogProducerConfig config;

    /**
     * Chained settings for init; each setter returns the same builder. init throws if project or
     * logStoreName is empty, but only logs when channel is empty.
     */
    public static class CBuilder {
        public String channel;
        private String project;
        private String logStoreName;
        public String sdkversion;
        private boolean debug;
        /**
         * Optional. When it is null, events carry no oaid, sm_id or user fields, and producer
         * errors are not forwarded to it.
         */
        private AppCustomController appCustomController;


        public CBuilder setChannel(String s){
            this.channel=s;
            return this;
        }
        public CBuilder setProject(String s){
            this.project=s;
            return this;
        }
        public CBuilder setLogStoreName(String s){
            this.logStoreName=s;
            return this;
        }
        public CBuilder setSdkversion(String s){
            this.sdkversion=s;
            return this;
        }
        public CBuilder setDebug(boolean s){
            this.debug=s;
            return this;
        }

        public AppCustomController getAppCustomController() {
            return appCustomController;
        }

        public CBuilder setAppCustomController(AppCustomController s) {
            this.appCustomController = s;
            return this;
        }
    }


    /**
     * Throws a RuntimeException for a null context or builder before touching any state. Setting
     * up AES, CUtils, SPUtil and AConfig must come before the client is built, because the event
     * methods later read device data through AConfig.
     */
    private void init(Context context, CBuilder config){
        if (context==null) throw new RuntimeException("context is not null");
        if (config==null) throw new RuntimeException("cBuilder is not null");

        AesUtils.getInstance().initAes(context);
        Log.i(TAG,"context :"+context.hashCode());
        //浅拷贝
        this.mContext=context;

        CUtils.init(context);

        Log.i(TAG,"mContext :"+mContext.hashCode());
        // Assigns mContext to SPUtil.context and tests the result in one expression. The CUtils
        // application context is used only when that result is null.
        if ((SPUtil.context = this.mContext) == null) {
            Log.d("Devis","SPUtil.context="+SPUtil.context);
            SPUtil.context = CUtils.getApplicationContext();
            Log.d("Devis","SPUtil.context2="+SPUtil.context.hashCode());
        }

        AConfig.setContext(context);

        // Must be stored before initAliyunSLS, which reads the project and logstore names from
        // mBuilder rather than from the parameter.
        mBuilder=config;

        if (TextUtils.isEmpty(config.channel)){
            Log.i(TAG,"channel is null");
        }
        if (TextUtils.isEmpty(config.project)) throw new RuntimeException("project is not null");
        if (TextUtils.isEmpty(config.logStoreName)) throw new RuntimeException("logStoreName is not null");
        // The client and config are built before requestSLSToken. This lets refreshToken find a
        // non-null config when the cached or newly fetched credential is applied.
        initAliyunSLS(context);

        requestSLSToken();
        Log.i(TAG,"AppReportEngine init successfully");
    }

    /**
     * Returns false only in one case: the cached JSON under "report_sdk_sls_config" in the
     * "d_data" preferences parses, SlsManager.isTokenExpired says current_time + token_expire_time
     * has not expired, and access_key_id, access_key_secret and token are all non-empty. A missing
     * preference, a parse error or any empty field returns true, and requestSLSToken then fetches
     * a new credential. Example: current_time 1000 and token_expire_time 3600 are checked as
     * isTokenExpired(4600).
     */
    public boolean checkTokenExpired(){

        boolean result=true;
        String ak;
        String sk;
        String token;
        try {
            SPUtil.ensureContext();
            String strConfig = SPUtil.context.getSharedPreferences("d_data", 0).getString("report_sdk_sls_config","");
            if (TextUtils.isEmpty(strConfig)){
                return result;
            }

            JSONObject responseObject = new JSONObject(strConfig);
            // 动态fbId accessKeyId
            ak = responseObject.optString("access_key_id");
            // 动态fbId secretAccessKey
            sk = responseObject.optString("access_key_secret");
            // token
            token = responseObject.optString("token");
            // 服务器当前时间
            SlsManager.current_time = responseObject.optLong("current_time");
            // token过期时间
            SlsManager.token_expire_time = responseObject.optLong("token_expire_time");
            Log.d(SlsManager.TAG, "token_expire_time:" + SlsManager.token_expire_time + " current_time:" + SlsManager.current_time);

            boolean isExpired = SlsManager.isTokenExpired(SlsManager.current_time + SlsManager.token_expire_time);
            //token未过期
            // ak  sk  token 都有效
            if (isExpired || TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk)){
               return result;
            }
            if (TextUtils.isEmpty(token)){
                return result;
            }
        }catch (Exception e){
            return result;
        }
        //走到这里  ak  sk  token 都有效   不重新执行请求接口
        try {
            // Stores the credential as "ak&sk&token" under "slsCache" and applies it to the shared
            // instance. Any exception here is swallowed, and false is still returned.
            SlsManager.slsConfigMap.put("slsCache", ak + "&" + sk + "&" + token);
            if (instance != null) {
                instance.refreshToken(ak, sk, token);
            }
        }catch (Exception e){

        }
        return false;

    }


    /**
     * 刷新sls_token
     *
     */
    public void refreshSLSToken() {
        // Hands SlsManager.requestSlsConfig a callback. When the callback receives ak, sk and
        // token, they go into the shared instance's producer config through refreshToken.
        SlsManager.requestSlsConfig(new SlsManager.SLSConfigCallbackListener() {
            @Override
            public void slsConfigCallback(String ak, String sk, String token) {
                Log.d(SlsManager.TAG, "refreshSLSToken...");
                if (instance != null) {
                    instance.refreshToken(ak, sk, token);
                }
            }
        });
    }




    /**
     * Returns the shared instance, creating one that has not run init if none exists. That
     * instance has a null logClient, so it drops events until initialize runs init on it.
     */
    public static AppReportEngine getAppReportEngine() {
        if (instance == null) {
            instance = new AppReportEngine();
        }
        return instance;
    }

    /**
     * Sets batching to at most 1 MiB (1024 * 1024 bytes) or 1024 logs per packet, a 3000 ms packet
     * timeout and a 64 MiB buffer. It also sets one sender thread, compression type 1, and file
     * persistence of up to 10 files of 1 MiB each and 65536 logs. If LogProducerException is
     * thrown, it is printed and logClient is left as it was; the success log line is still
     * written.
     */
    private void initAliyunSLS(Context context) {
        String projectTest = mBuilder.project;
        String logstoreTest = mBuilder.logStoreName;

        try {
            config = new LogProducerConfig(mContext, endpoint,
                projectTest,
                logstoreTest);

            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            config.setMaxLogDelayTime(604800);
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            config.setCallbackFromSenderThread(true);
            config.setPersistent(1);
            // Builds the persistence path by joining getFilesDir(), File.separator and
            // "log_data.dat", giving <files dir>/log_data.dat.
            config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            config.setPersistentMaxFileCount(10);
            config.setPersistentMaxFileSize(1024 * 1024);
            config.setPersistentMaxLogCount(65536);
            // Set Endpoint
            config.setEndpoint(endpoint);
            // Set Project
            config.setProject(projectTest);
            // Set Logstore
            config.setLogstore(logstoreTest);
            logClient = new LogProducerClient(config, new LogProducerCallback() {

                // Runs on the sender thread because of setCallbackFromSenderThread(true).
                // Unauthorized and invalid-parameter results go to SlsManager.reportSlsErrorInfo.
                // Every non-OK result also goes to the controller, if one is set.
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes) {

                    Log.d(TAG, String.format("resultCode: %s, " +
                            "reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d", LogProducerResult.fromInt(resultCode),
                        reqId, errorMessage, logBytes, compressedBytes));
                    if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode))
                            || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.equals(LogProducerResult.fromInt(resultCode))) {
                        SlsManager.reportSlsErrorInfo(LogProducerResult.fromInt(resultCode), reqId, errorMessage);
                    }
                    //handle error only
                    if (!LogProducerResult.LOG_PRODUCER_OK.equals(LogProducerResult.fromInt(resultCode))
                            && mBuilder.appCustomController != null) {

                        try {
                            // JSON snapshot of SlsManager.slsConfigMap; after checkTokenExpired
                            // succeeds, this includes the "slsCache" credential string. A failure
                            // while building it or in the controller is only printed.
                            String slsConfig = new JSONObject(SlsManager.slsConfigMap).toString();
                            mBuilder.appCustomController.setLogProducerClientError(resultCode,logBytes,errorMessage,slsConfig);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });


        } catch (LogProducerException e) {
            e.printStackTrace();
        }

        Log.i(TAG,"init aliyun SLS successfully");
    }

    /**
     * Creates the instance with a check, a class lock and a second check. init runs outside the
     * lock on every call, so calling initialize again replaces config, logClient and mBuilder with
     * ones built from the new builder.
     */
    public static void initialize(Context context, CBuilder config) {
        if (instance == null) {
            synchronized (AppReportEngine.class) {
                if (instance == null) {
                    instance = new AppReportEngine();
                }
            }
        }
        instance.init(context,config);

    }



    public void onEvent(String key, Map<String, String> map) {
        try {
            // Runs on every call, before the null-client and empty-key checks, so it runs even for
            // events that are then dropped.
            SlsManager.refreshToken();
            if (logClient == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            com.aliyun.sls.android.producer.Log logg = new com.aliyun.sls.android.producer.Log();
            logg.putContent("event_name", key);

            // Caller entries are written before the fixed fields. The "" + value step turns a null
            // map value into the text "null".
            if (map != null) {
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    logg.putContent(entry.getKey(), "" + entry.getValue());
                    continue;
                }
            }

            logg.putContent("report_id", AConfig.getUUID());
            //MAC deviceId
            String mac = AConfig.getMAC();
            try {
                // The MAC, Android ID and Wi-Fi MAC are sent as UTF-8 bytes Base64-encoded with
                // NO_WRAP, so no line breaks are added. If encoding throws, for example on a null
                // value, the exception is swallowed and the unencoded value is sent instead.
                mac = Base64.encodeToString(mac.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("madr", mac);

            //imei
            logg.putContent("ii", ImeiUtil.getImei());

            //Android_ID
            String anid = AConfig.getANDROIDID();
            try {
                anid = Base64.encodeToString(anid.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("aid", anid);
            logg.putContent("device_id", AConfig.getDeviceID());
            logg.putContent("version_name", AConfig.getClientVersion());
            logg.putContent("version_code", AConfig.getClientVersionCode());
            logg.putContent("phone_model", AConfig.getSystemModel());
            //手机品牌
            logg.putContent("phone_brand", AConfig.getDeviceBrand());
            //手机制造商
            logg.putContent("phone_manufacturer", AConfig.getDeviceManufacturer());
            logg.putContent("system_version", AConfig.getSystemVersion());
            logg.putContent("cpu_info", AConfig.getCpuInfo());
            logg.putContent("cpu_core_num", AConfig.getCpuCoreNum());
            logg.putContent("total_ram", AConfig.getTotalRam());
            logg.putContent("display_metrics", AConfig.getDisplayMetrics());

            //wifi_mac_addr
            String wrmac = AConfig.getLocalMac();
            try {
                wrmac = Base64.encodeToString(wrmac.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("wmr", wrmac);

            logg.putContent("device_serial", AConfig.getSerial());
            logg.putContent("network_operator", AConfig.getOperator());
            logg.putContent("network_type", NetworkUtil.getNetWorkType(mContext));
            logg.putContent("remain_capacity", AConfig.getTotalAvailableMemorySize(mContext));
            logg.putContent("total_capacity", AConfig.getTotalMemorySize(mContext));

            logg.putContent("channel_name", mBuilder.channel);
            logg.putContent("package_name", mContext.getPackageName());
            logg.putContent("sdk_version", mBuilder.sdkversion);
            logg.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            logg.putContent("event_id", AConfig.getUUID());
            // Adds oaid, sm_id and user fields only when a controller is set. The user fields have
            // their own try block, so a failing getter drops the user fields not yet written but
            // keeps the event.
            if (mBuilder.appCustomController!=null) {
                 String oaid=mBuilder.appCustomController.getOaid();
                 logg.putContent("oaid", oaid);

                 String smId=mBuilder.appCustomController.getSmId();
                 logg.putContent("sm_id", smId);

                 UserInfo userInfo = mBuilder.appCustomController.getUserInfo();
                 if (userInfo!=null){
                     try {
                         logg.putContent("user_id", userInfo.getUserId());
                         logg.putContent("gender", userInfo.getGender());
                         logg.putContent("create_time", userInfo.getCreateTime());
                         logg.putContent("yid", userInfo.getYid());
                         logg.putContent("is_travel", userInfo.getIsTravel() + "");
                         logg.putContent("age", userInfo.getAge());
                     }catch (Exception e){

                     }

                 }

            }

            //上报sdk的版本号
            logg.putContent("report_sdk_ver", "1.1.7");

            // Queues the record with the producer. It is sent when a packet fills or times out,
            // using the limits set in initAliyunSLS.
            logClient.addLog(logg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same record as onEvent, with the same checks and fields.
     */
    public void onEventNow(String key, Map<String, String> map){
        try {


            SlsManager.refreshToken();
            if (logClient == null) {
                return;
            }
            if (TextUtils.isEmpty(key)) {
                return;
            }
            com.aliyun.sls.android.producer.Log logg = new com.aliyun.sls.android.producer.Log();
            logg.putContent("event_name", key);

            if (map != null) {
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    logg.putContent(entry.getKey(), "" + entry.getValue());
                    continue;
                }
            }

            logg.putContent("report_id", AConfig.getUUID());
            //MAC deviceId
            String mac = AConfig.getMAC();
            try {
                mac = Base64.encodeToString(mac.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("madr", mac);

            //imei
            logg.putContent("ii", ImeiUtil.getImei());

            //Android_ID
            String anid = AConfig.getANDROIDID();
            try {
                anid = Base64.encodeToString(anid.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("aid", anid);
            logg.putContent("device_id", AConfig.getDeviceID());
            logg.putContent("version_name", AConfig.getClientVersion());
            logg.putContent("version_code", AConfig.getClientVersionCode());
            logg.putContent("phone_model", AConfig.getSystemModel());
            //手机品牌
            logg.putContent("phone_brand", AConfig.getDeviceBrand());
            //手机制造商
            logg.putContent("phone_manufacturer", AConfig.getDeviceManufacturer());
            logg.putContent("system_version", AConfig.getSystemVersion());
            logg.putContent("cpu_info", AConfig.getCpuInfo());
            logg.putContent("cpu_core_num", AConfig.getCpuCoreNum());
            logg.putContent("total_ram", AConfig.getTotalRam());
            logg.putContent("display_metrics", AConfig.getDisplayMetrics());

            //wifi_mac_addr
            String wrmac = AConfig.getLocalMac();
            try {
                wrmac = Base64.encodeToString(wrmac.getBytes(StandardCharsets.UTF_8),
                    Base64.NO_WRAP);
            } catch (Exception e) {

            }
            logg.putContent("wmr", wrmac);

            logg.putContent("device_serial", AConfig.getSerial());
            logg.putContent("network_operator", AConfig.getOperator());
            logg.putContent("network_type", NetworkUtil.getNetWorkType(mContext));
            logg.putContent("remain_capacity", AConfig.getTotalAvailableMemorySize(mContext));
            logg.putContent("total_capacity", AConfig.getTotalMemorySize(mContext));

            logg.putContent("channel_name", mBuilder.channel);
            logg.putContent("package_name", mContext.getPackageName());
            logg.putContent("sdk_version", mBuilder.sdkversion);
            logg.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            logg.putContent("event_id", AConfig.getUUID());
            if (mBuilder.appCustomController!=null) {
                String oaid=mBuilder.appCustomController.getOaid();
                logg.putContent("oaid", oaid);
                String smId=mBuilder.appCustomController.getSmId();
                logg.putContent("sm_id", smId);
                UserInfo userInfo = mBuilder.appCustomController.getUserInfo();
                if (userInfo!=null){
                    try {
                        logg.putContent("user_id", userInfo.getUserId());
                        logg.putContent("gender", userInfo.getGender());
                        logg.putContent("create_time", userInfo.getCreateTime());
                        logg.putContent("yid", userInfo.getYid());
                        logg.putContent("is_travel", userInfo.getIsTravel() + "");
                        logg.putContent("age", userInfo.getAge());
                    }catch (Exception e){

                    }

                }


            }

            //上报sdk的版本号
            logg.putContent("report_sdk_ver", "1.1.7");

            // Passes 1 as the second argument of addLog. The producer SDK reads this as a request
            // to flush now instead of waiting for the packet limits.
            logClient.addLog(logg,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //刷新token
    public void refreshToken(String ak, String sk, String token) {
        if (config != null) {
            config.setAccessKeyId(ak);
            config.setAccessKeySecret(sk);
            config.resetSecurityToken(ak, sk, token);
        }
    }


    /**
     * 刷新sls_token
     * 如果token未过期 使用缓存中的token
     */
    public void requestSLSToken() {
        // A false result from checkTokenExpired means the cached credential has already been
        // applied. Any other result triggers a new request through refreshSLSToken.
        if (!checkTokenExpired()){
            Log.d(SlsManager.TAG, "缓存中的sls token有效,复用缓存");
            return;
        }else{
            refreshSLSToken();
        }

    }


}
