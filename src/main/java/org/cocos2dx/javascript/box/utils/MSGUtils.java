package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * The background report the remote switch dir_flag turns on. What it carried is not in the tree;
 * it reports that it ran (event msg_report) and collects nothing more.
 */
public class MSGUtils {

    /**
     * Goes through the tracker, so before the player agrees the event is cached rather than sent.
     */
    public static void startMSGReport(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", context.getPackageName());
        MultiProcessBoxTracker.onEvent("msg_report", params);
    }
}
