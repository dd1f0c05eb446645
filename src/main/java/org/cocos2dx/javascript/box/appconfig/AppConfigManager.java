package org.cocos2dx.javascript.box.appconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melneza.baseutils.ContextUtils;

/**
 * The SDK keys of this app flavor, read from the manifest's meta-data (each flavor's manifest
 * carries its own). A key the manifest lacks is "".
 */
public class AppConfigManager {
    private static AppConfigManager instance;
    private final Bundle metaData;

    private AppConfigManager(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed under its own name: no keys
        }
        // A missing meta-data block becomes an empty Bundle, so every getter returns "" instead of
        // failing on null.
        metaData = data == null ? new Bundle() : data;
    }

    /**
     * Synchronized so concurrent first calls build one instance; the context comes from
     * ContextUtils at that first call.
     */
    public static synchronized AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager(ContextUtils.getApplicationContext());
        }
        return instance;
    }

    /** The shuzilm device-id SDK's key. */
    public String getSMKEY() {
        return metaData.getString("SM_KEY", "");
    }

    /** The Meiqia customer-chat app key. */
    public String getMQAppKey() {
        return metaData.getString("MQ_APP_KEY", "");
    }

    public String getBuglyAppID() {
        return metaData.getString("BUGLY_APPID", "");
    }

    /** The WeChat open platform app id. */
    public String getWxAppId() {
        return metaData.getString("WX_APP_ID", "");
    }
}
