package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.box.appconfig.AppConfigManager;

/**
 * The WeChat open SDK's API for this app's WeChat app id, created and registered once per process.
 */
public class WxUtils {
    private static IWXAPI api;

    public WxUtils(Context context) {
        synchronized (WxUtils.class) {
            // Only the first instance creates and registers the API; later ones share it, whatever
            // context they are given.
            if (api == null) {
                String appId = AppConfigManager.getInstance().getWxAppId();
                api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
                api.registerApp(appId);
            }
        }
    }

    public IWXAPI getApi() {
        return api;
    }
}
