/*
 * Holds shared string constants: a fixed browser user agent, the manifest meta-data key that
 * AppBoxChannelUtils reads the channel name from, and the key names grouped in REMOTE_KEY. Those
 * keys cover device identifiers, signing fields, platform and app details, phone hardware, network
 * and OS data, session and event tracing, and location. Some keys also have a shorter _ALIAS
 * spelling.
 */
package com.melneza.baseutils;

public class BaseConstants {


    /**
     * A constant desktop Internet Explorer identity that does not depend on the device the code
     * runs on.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";


    /**
     * AppBoxChannelUtils.getChannelName reads the channel from the manifest meta-data under this
     * key when AppChannelUtil leaves the name at DEFAULT_CHANNEL.
     */
    public static final String APP_CHANNEL = "BUGLY_APP_CHANNEL";//获取渠道上报


    /**
     * Nested only to group the keys, which are used as BaseConstants.REMOTE_KEY.NAME. Each value
     * is the literal key text, so renaming a constant is harmless, but changing its value changes
     * the key that every caller writes or reads.
     */
    public static class REMOTE_KEY {

        /**
         * An _ALIAS constant holds a shorter key for the same item as the constant just before it,
         * so the full and short forms are kept in pairs.
         */
        public static final String ANDROID_ID = "android_id";           //安卓id
        public static final String ANDROID_ID_ALIAS = "aid";           //安卓id
        public static final String IMEI = "imei";                     //imei
        public static final String IMEI_ALIAS = "ii";
        public static final String WIFI_MAC = "wifi_mac_addr";       //wifi mac地址-eth0、wlan0
        public static final String WIFI_MAC_ALIAS = "wmr";       //wifi mac地址-eth0、wlan0
        public static final String MAC = "mac_addr";              //以太网卡、蓝牙网卡的mac地址
        public static final String MAC_ALIAS = "madr";              //以太网卡、蓝牙网卡的mac地址
        /**
         * These two aliases have no full-length key in this group.
         */
        public static final String REALIMEI_ALIAS = "rii";
        public static final String MEID_ALIAS = "mdi";
        public static final String OAID = "oaid";

        /**
         * Keys for request-signing fields: a signature, a random nonce, and an expiry time whose
         * value the trailing comment gives as a long.
         */
        public static final String SIGNATURE = "sign";                //签名 string
        public static final String NONCE = "nonce_str";                    //随机串 string
        public static final String EXPIRED_TIME = "et";               //有效时间 long
        public static final String PLATFORM_NAME = "platform_name";   //平台名称string
        public static final String PLATFORM_VERSION = "platform_version"; //平台版本string
        public static final String DEVICE_TYPE = "device_type";          //设备类型string
        public static final String USER_ID = "user_id";                 //用户id string
        public static final String BOX_PKG_NAME = "box_pkg_name";        //盒子包名string
        public static final String TOKEN_ID = "token_id";               //设备客户端token id
        public static final String DEVICE_SERIAL = "device_serial";        //设备设备序列号
        public static final String DEVICE_ID = "device_id";             //设备id string
        public static final String SYSTEM_VERSION = "system_version";  //系统SDK版本string
        public static final String CHANNEL_NAME = "channel_name";        //渠道名称
        public static final String PRODUCT_VERSION = "product_version";  //应用平台版本
        public static final String PRODUCT_NAME = "product_name";       //应用平台名称 string
        public static final String NGISTER = "ngister";                 //返回平台app信息
        public static final String VERSION_NAME = "version_name";       //版本号 eg 2.0.1

        /**
         * Phone hardware keys, followed by keys for display, memory, network, OS, CPU and
         * event-tracing details.
         */
        public static final String PHONE_BRAND = "phone_brand";         //手机品牌
        public static final String PHONE_MODEL = "phone_model";         //手机型号
        public static final String PHONE_MANUFACTURER = "phone_manufacturer";         //手机制造厂商

        public static final String DISPLAY_METRICS = "display_metrics";
        public static final String TOTAL_RAM = "total_ram";             //设备内存
        public static final String NETWORK_TYPE = "network_type";       //网络类型string
        public static final String OS_NAME = "os_name";                  //系统名称string
        public static final String OS_VERSION = "os_version";            //系统版本string
        public static final String CPU_CORE_NUM = "cpu_core_num";       //CPU核计数
        public static final String SESSION_ID = "session_id";           //唯一标识string
        public static final String TRACE_ID = "trace_id";               //唯一事件id string
        public static final String EVENT_TYPE = "event_type";           //type:事件类型（不规范，虽有String限制，但会出现国际字符）
        public static final String ACTIVITY_NAME = "activity_name";
        public static final String PACKAGE_NAME = "package_name";
        public static final String BLACK_BOX = "black_box";
        public static final String CPU_INFO = "cpu_info";               //cpu信息
        public static final String WYYL_DEVICE_ID = "wyyl_device_id";           //获取唯一标识，用于wyyl设备 string
        public static final String MIN_APP_ENGINE_VERSION = "min_app_engine_version";
        public static final String YID = "yid";
        public static final String SYSTEM_TIME = "system_time";
        /**
         * Unlike the other keys, these two start with a capital letter, so a case-sensitive lookup
         * must match "Latitude" and "Longitude" exactly.
         */
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String APP_TYPE = "app_type";
    }
}
