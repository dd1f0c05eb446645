package com.lannevel.adx.sdk;

import android.content.Context;

import com.g.is.AppReportEngine;
import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.manager.LiquidAdManagerImpl;
import com.lannevel.adx.sdk.manager.SlsConfigManager;

/**
 * The ad exchange SDK's hold on the app: its context, channel, debug and multi-process switches,
 * set once by init(); the manager and the config and credential fetches go from here.
 */
public final class AdTool {
    /**
     * Created eagerly at class load, so getAdTool never returns null.
     */
    private static final AdTool instance = new AdTool();

    private Context context;
    private String channel = "";
    private boolean debug;
    private boolean multiProcess;

    public static AdTool getAdTool() {
        return instance;
    }

    /**
     * debug picks the test ad endpoints and shows toasts; multiProcess sends loaded reward ads
     * through AdxContentProvider (the process the activity runs in) instead of keeping them here.
     */
    public void init(Context context, String channel, boolean debug, boolean multiProcess) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // A null channel becomes "", so getChannel never returns null.
        this.channel = channel == null ? "" : channel;
        this.debug = debug;
        this.multiProcess = multiProcess;
    }

    public LiquidAdManager getAdxManager() {
        return LiquidAdManagerImpl.getInstance();
    }

    /**
     * Null until init is called; getDeviceId passes it on as it is.
     */
    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean supportMultiProcess() {
        return multiProcess;
    }

    public void loadAdSlotConfig() {
        AdRequestHelper.requestAdSlotConfig();
    }

    /** New SLS credentials for the report engine's log producer. */
    public void refreshSLSToken(Context context) {
        // Uses the context passed in here, not the one stored by init.
        SlsConfigManager.requestSlsConfig(context, new SlsConfigManager.SlsConfigCallback() {
            @Override
            public void slsConfigCallback(String accessKeyId, String accessKeySecret, String stsToken) {
                // The three credentials go to the report engine as received.
                AppReportEngine.getAppReportEngine().refreshToken(accessKeyId, accessKeySecret, stsToken);
            }
        });
    }
}
