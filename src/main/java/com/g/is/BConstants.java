/*
 * Holds the string constants used by the reporting code. These include the config-service paths
 * and test URLs that ConfmeInterface declares, a fixed user-agent string, and field names for
 * report payloads. Several field names have short aliases matching the literal keys
 * AppReportEngine writes for device identifiers. serverOr picks between an overriding server URL
 * and the default address each caller passes in.
 */
package com.g.is;

public class BConstants {


    public static class REMOTE_KEY {
        /**
         * Fallback for the app.server property in serverOr. It is public and not final, so it can
         * be reassigned, but only later serverOr calls see the change. AppReportEngine's endpoint
         * has already been computed when that class loaded.
         */
        public static String BASE_URL = "report.example";

        /**
         * The app's servers in one setting: when the system property app.server (or BASE_URL) is a
         * whole URL, e.g. http://127.0.0.1:8080, every service is reached there; otherwise at its
         * own address, given here.
         */
        public static String serverOr(String url) {
            String server = System.getProperty("app.server", BASE_URL);
            // A plain prefix test, so any value starting with "http", including https URLs,
            // replaces the argument. A bare host name does not start with "http", so the argument
            // is returned. Example: with the property unset and BASE_URL a bare host, serverOr(x)
            // returns x.
            return server.startsWith("http") ? server : url;
        }
        /**
         * The non-test paths start with "/", so Retrofit resolves them against the base URL of the
         * Retrofit instance. The _TEST values are absolute URLs, which Retrofit uses as given,
         * ignoring that base URL.
         */
        public static final String URL_SLS_CONFME = "/ali_t";
        public static final String URL_SLS_CONFME_TEST = "http://config-middle-end.report.example/conf/ali_t";
        public static final String URL_SLS_CONFME_REPORT = "/ali_t_report";
        public static final String URL_SLS_CONFME_REPORT_TEST = "http://config-middle-end.report.example/conf/ali_t_report";

        /**
         * Fixed desktop-browser user-agent string. No method in these files sets it on a request.
         */
        public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";



        //签名
        public static final String SIGNATURE = "sign";

        //签名类型
        public static final String SIGN_TYPE = "sign_type";
        //随机字符串
        public static final String NONCE = "nonce_str";


        //ngister
        public static final String NGISTER = "ngister";
        //运行包名
        public static final String BOX_PKG_NAME = "box_pkg_name";
        //设备类型
        public static final String DEVICE_TYPE = "device_type";
        //渠道名称
        public static final String CHANNEL_NAME = "channel_name";
        //事件类型
        public static final String EVENT_TYPE = "event_type";
        //黑匣子ID
        public static final String BLACK_BOX = "black_box";
        /**
         * Its value "sm_id" is the same key AppReportEngine uses for the controller's getSmId
         * value.
         */
        public static final String APP_KEY = "sm_id";
        //渠道标识
        public static final String APP_CHANNEL = "BUGLY_APP_CHANNEL";
        //IDFA
        public static final String IDFA = "idfa";
        /**
         * "oaid" and "user_id" match the keys AppReportEngine writes for the controller's oaid and
         * for the user id.
         */
        public static final String OAID = "oaid";
        public static final String SESSION_ID = "session_id";
        public static final String ACTIVITY_NAME = "activity_name";


        public static final String TRACE_ID = "trace_id";

        public static final String MIN_APP_ENGINE_VERSION = "min_app_engine_version";
        // sdk 集成的 gms版本
        public static final String GOOGLE_SDK_VERSION = "google_sdk_version";
        // 手机品牌
        public static final String DEVICE_BRAND = "device_brand";
        //手机制造商
        public static final String DEVICE_MAKE = "device_make";
        //手机型号
        public static final String DEVICE_MODEL = "device_model";
        //操作系统名称
        public static final String OS_NAME = "os_name";
        //操作系统版本
        public static final String OS_VERSION = "os_version";
        //设备唯一标识
        public static final String DEVICE_ID = "device_id";
        //安卓ID
        public static final String ANDROID_ID = "android_id";
        //别名是为上报数据新增
        public static final String ANDROID_ID_ALIAS = "aid";
        //临时token的标示
        public static final String TOKEN_ID = "token_id";
        //平台信息
        public static final String PLATFORM = "platform";

        //过期时间
        public static final String EXPIRED_TIME = "et";

        // IMEI
        public static final String IMEI = "imei";
        /**
         * AppReportEngine writes the IMEI under "ii", the MAC under "madr", the Wi-Fi MAC under
         * "wmr" and the Android ID under "aid". It uses literal strings, not these constants, so a
         * change here does not change the reported keys.
         */
        public static final String IMEI_ALIAS = "ii";
        // MAC地址
        public static final String MAC = "mac_addr";
        public static final String MAC_ALIAS = "madr";
        public static final String WIFI_MAC = "wifi_mac_addr";
        public static final String WIFI_MAC_ALIAS = "wmr";

        //手机厂商
        public static final String PHONE_MANUFACTURER = "phone_manufacturer";
        //手机型号(机型)
        public static final String PHONE_MODEL = "phone_model";
        //手机品牌
        public static final String PHONE_BRAND = "phone_brand";
        //操作系统版本
        public static final String SYSTEM_VERSION = "system_version";
        //CPU信息
        public static final String CPU_INFO = "cpu_info";
        //CPU核心数
        public static final String CPU_CORE_NUM = "cpu_core_num";
        //运行内存
        public static final String TOTAL_RAM = "total_ram";
        //屏幕信息
        public static final String DISPLAY_METRICS = "display_metrics";
        //设备序列号
        public static final String DEVICE_SERIAL = "device_serial";
        //本地时间
        public static final String SYSTEM_TIME = "system_time";
        // 地点纬度
        public static final String LATITUDE = "Latitude";
        // 地点纬度
        public static final String LAT = "lat";
        // 地点经度
        public static final String LONGITUDE = "Longitude";
        // 网络类型: 2G 3G 4G WiFi
        public static final String NETWORK_TYPE = "network_type";
        //用户ID
        public static final String USER_ID = "user_id";
        /**
         * These match keys AppReportEngine writes as literals for the client version, package name
         * and user yid.
         */
        public static final String VERSION_NAME = "version_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String YID = "yid";
    }



}
