/*
 * Holds the names of SharedPreferences files and the key strings stored in them, with static
 * helpers to read, write and remove single values. Each helper looks the file up by name in
 * MODE_PRIVATE through the application context from ContextUtils, so callers never pass a Context.
 * Writes go through apply. The constants do not bind keys to files: the caller passes both, and
 * any key may be stored in any file.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {
    /**
     * File names passed to getSharedPreferences. Each one becomes a separate XML file private to
     * the app, and values in one file are not visible through another.
     */
    public final static String FILE_USER_DATA = "file_user_data";//xml文件名
    public final static String FILE_SYSTEM_DATA = "file_system_data";//xml文件名
    public final static String FILE_ANSWER_DATA = "file_answer_data";//xml文件名
    public final static String FILE_AD_VIDEO = "file_ad_video";//xml文件名
    public final static String FILE_USER_ACCOUNT_DATA = "file_user_account_data";//xml文件名
    public final static String FILE_OAID = "file_oaid";//xml文件名
    public final static String FILE_LOTTERY_DATA = "file_lottery_data";//xml文件名

    /**
     * Key names. The same key string in two different files names two independent values.
     */
    public final static String KEY_OAID = "key_oaid";
    public final static String KEY_OAID_PEM = "key_oaid_pem";

    public final static String KEY_FREE_TIPS_NUM = "key_free_tips_num";
    public final static String KEY_FREE_REMOVE_NUM = "key_free_remove_num";
    public final static String KEY_LAST_UPDATE_DATE = "key_last_update_date";
    public final static String KEY_LAST_VIRUS_HINT_DATE = "key_last_virus_hint_date";
    public final static String KEY_DEVICE_ID = "key_device_id";
    public final static String KEY_HAND_STATUS = "key_hand_status";
    public final static String KEY_BARRAGE_STATUS = "key_barrage_status";
    public final static String KEY_VIRUS_GUIDE = "key_virus_guide";
    public final static String KEY_NOTIFICATION_COUNT = "key_notification_count";
    public final static String KEY_TRACKER_CACHE = "key_tracker_cache";
    public final static String KEY_INIT_TD = "key_init_td";
    public final static String KEY_USER_AGENT = "key_user_agent";
    public final static String KEY_USER_ACCOUNT_UID = "key_user_account_uid";
    public final static String KEY_USER_ACCOUNT_UNAME = "key_user_account_uname";
    public final static String KEY_USER_ACCOUNT_IS_TOURISTS = "key_user_account_is_tourists";//是否是游客登录
    public final static String KEY_USER_ACCOUNT_YID = "key_user_account_yid";//邀请码
    public final static String KEY_FIRST_USE_LOTTERY = "key_first_use_lottery";//第一次登录摇一摇

    public final static String KEY_SHOW_SPLASH_AD = "key_show_splash_ad";
    public final static String KEY_FIRST_USE_STEP = "key_first_use_step";//第一步
    public final static String KEY_SECOND_USE_STEP = "key_second_use_step";//第二步

    /**
     * Several keys below lack the key_ prefix. A value is stored under the literal string, so
     * changing a constant's value leaves data saved under the old name unreachable.
     */
    public final static String KEY_LAST_GET_GPS_DATE = "last_get_gps_date";
    public final static String KEY_REVIEWING_SPLASH_AD = "reviewing_splash_ad";//是否正在审核的闪屏
    public final static String KEY_SHOW_TAB = "key_show_tab";//是否显示tab

    public final static String KEY_AD_VIDEO = "key_ad_video";
    public final static String KEY_SHOW_LOTTIE_GUIDE = "key_show_lottie_guide";//更新后一次性的引导效果
    public final static String KEY_WATCH_PIC_GUESS_RECORD = "key_watch_pic_guess_record";//看图猜成语闯关记录
    public final static String KEY_WATCH_RULE = "key_watch_rule";
    public final static String KEY_SHARE_GUIDE_FIRST = "share_guide_first";//答题页面分享是否首次
    public final static String KEY_EVALUATION_GUIDE_FIRST = "evaluation_guide_first";//答题页面评价是否首次

    public final static String LAST_SCAN_TIME = "last_scan_time";//安全查毒扫描时间


    public final static String INSTALL_VERSION = "ins_version";//最新安装的应用版本
    public final static String FIRST_LAUNCH = "first_launch";//第一次启动应用

    //全局共同
    public final static String LOCATION_LONGITUDE = "location_longitude";//经度
    public final static String LOCATION_LATITUDE = "location_latitude";//纬度
    public final static String LOCATION_TIME = "location_time";//获取这个经纬度时的时间
    public final static String LOCATION_ACCURACY = "location_accuracy";

    //存数据
    public static void saveString(String file, String key, String value) {
        // getSharedPreferences returns the same cached instance for a file name, so looking it up
        // on every call only reads the disk the first time.
        SharedPreferences preferences = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once, so a following get sees the new value, while
        // the disk write happens in the background with no failure reported. A null value removes
        // the key, the same as editor.remove.
        editor.apply();
    }

    public static void saveInt(String file, String key, int value) {
        SharedPreferences preferences = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Stored as a float. Reading the same key through getInt or getlong throws ClassCastException
     * instead of converting.
     */
    public static void saveFloat(String file, String key, float value) {
        SharedPreferences preferences = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void savelong(String file, String key, long value) {
        SharedPreferences preferences = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored with putLong, so the full 64-bit range is kept; it must be read back with
        // getlong, since getInt on this key throws ClassCastException.
        editor.putLong(key, value);
        editor.apply();
    }

    public static void saveBoolean(String file, String key, boolean value) {
        SharedPreferences preferences = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    //取数据
    public static String getString(String file, String key, String defValue) {
        String value;
        SharedPreferences pre = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        // defValue comes back only when the key is absent. A key that holds another type throws
        // ClassCastException.
        value = pre.getString(key, defValue);
        return value;
    }

    public static int getInt(String file, String key, int defValue) {
        int value;
        SharedPreferences pre = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key returns defValue, so a default of 0 cannot tell a stored 0 from no value;
        // pass a default that can never be stored to tell them apart.
        value = pre.getInt(key, defValue);
        return value;
    }


    public static float getFloat(String file, String key, float defValue) {
        float value;
        SharedPreferences pre = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        value = pre.getFloat(key, defValue);
        return value;
    }

    public static long getlong(String file, String key, long defValue) {
        long value;
        SharedPreferences pre = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        value = pre.getLong(key, defValue);
        return value;
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        boolean value;
        SharedPreferences pre = ContextUtils.getApplicationContext().
                getSharedPreferences(file, Context.MODE_PRIVATE);
        // Same rule as the other getters: an absent key gives defValue, and a key holding another
        // type throws.
        value = pre.getBoolean(key, defValue);
        return value;
    }

    //删除数据
    public static void removeKey(String file, String key) {
        // Unlike the other helpers, this one discards any exception without logging. Removing a
        // key that is missing changes nothing, and the removal reaches disk in the background
        // through apply.
        try {
            SharedPreferences preferences = ContextUtils.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
        }
    }
}
