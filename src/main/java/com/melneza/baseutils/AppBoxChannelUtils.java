/*
 * Works out the app's channel name once and caches it in the static channelName field. While the
 * cache holds DEFAULT_CHANNEL or is empty, each call with a context first asks AppChannelUtil. If
 * that still leaves DEFAULT_CHANNEL, it reads the manifest meta-data entry under
 * BaseConstants.APP_CHANNEL. Once a non-default, non-empty value is stored, later calls return it
 * without any lookup.
 */
package com.melneza.baseutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.g.is.AppChannelUtil;

public class AppBoxChannelUtils {

    public static final String DEFAULT_CHANNEL = "no_sign";
    private static boolean logEnable = GlobalConfig.LOG_ENABLE;
    /**
     * Starts as DEFAULT_CHANNEL so the first call with a context runs the lookup; a null or empty
     * value passes the check too and is looked up again.
     */
    private static String channelName = DEFAULT_CHANNEL;

    public static String getChannelName(Context context) {

        if (DEFAULT_CHANNEL.equals(channelName) || TextUtils.isEmpty(channelName)) {

            // With no context nothing can be queried, so the cache is returned unchanged and a
            // later call tries again.
            if (context == null)
                return channelName;


            try {
                channelName = AppChannelUtil.getChannelName(context);
                if (logEnable) {
                    Log.d("AppBoxChannelUtils", "channel 2---------------=" + channelName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the channel declared in the manifest meta-data
            if (DEFAULT_CHANNEL.equals(channelName)) {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                } catch (Exception e) {
                }
                try {
                    if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(BaseConstants.APP_CHANNEL)) {
                        // String.valueOf also handles meta-data stored as a number, e.g. an
                        // Integer 1001 becomes "1001".
                        channelName = String.valueOf(appInfo.metaData.get(BaseConstants.APP_CHANNEL));
                    }
                } catch (Exception e) {
                }
                if (logEnable) {
                    Log.d("AppBoxChannelUtils", "channel 3-------------=" + channelName);
                }
            }

        } else {
            if (logEnable) {
                Log.d("AppBoxChannelUtils", "channel 1---------------=" + channelName);
            }
        }


        return channelName;
    }

}
