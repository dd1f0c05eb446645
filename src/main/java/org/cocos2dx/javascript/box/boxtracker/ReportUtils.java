package org.cocos2dx.javascript.box.boxtracker;

import android.content.Context;

import com.alrara.game.BuildConfig;
import com.g.is.AppCustomController;
import com.g.is.AppReportEngine;
import com.melneza.baseutils.ContextUtils;
import com.melneza.baseutils.GlobalConfig;

import org.cocos2dx.javascript.box.utils.OAIDUtils;

/**
 * Starts the app's reporting once the player has agreed: the SLS report engine (com.g.is
 * AppReportEngine) and the statistics tracker (MultiProcessBoxTracker). Later calls do nothing.
 */
public class ReportUtils {
    /** The SLS project and log store of this app's reports. */
    public static final String PROJECT = "wscnw";
    public static final String LOG_STORE = "app_report";

    private static boolean started;

    /**
     * Synchronized with the started flag so only the first call starts the engine and tracker,
     * even across threads.
     */
    public static synchronized void init() {
        if (started) {
            return;
        }
        // Set before the SDK calls, so an exception from them still leaves later calls doing
        // nothing.
        started = true;
        Context context = ContextUtils.getApplicationContext();
        AppReportEngine.initialize(context, new AppReportEngine.CBuilder()
                .setProject(PROJECT)
                .setLogStoreName(LOG_STORE)
                .setChannel(GlobalConfig.instance().getChannelName())
                .setSdkversion(BuildConfig.VERSION_NAME)
                .setDebug(BuildConfig.DEBUG)
                .setAppCustomController(new AppCustomController() {
                    @Override
                    public String getOaid() {
                        // Read on each call, so the engine gets the OAID read last, or "" before
                        // any read.
                        return OAIDUtils.instance().getOAID();
                    }
                }));
        // The tracker starts last; events made until here still go to the prefs cache.
        MultiProcessBoxTracker.init(context);
    }
}
