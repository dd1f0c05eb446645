package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.melneza.baseutils.SharePreferenceUtil;
import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;

import standin.ServerStandIn;
import standin.Wait;

/** What the shell's tests and the start share: the app launched as Android launches it, the consent, the events. */
final class AppStart {
    private AppStart() {
    }

    /** The server stand-in (Bugly's reports go to it too), then the manifest's launcher activity, set up. */
    static ActivityController<? extends Activity> launch() throws Exception {
        String server = ServerStandIn.start();
        CrashReport.setServerUrl(server + "/bugly");
        CrashReport.setHttpProxy(InetAddress.getLoopbackAddress(), Integer.parseInt(server.replaceAll(".*:", "")));
        // EVALUATED is static and outlives a test, so it is cleared here to let told() and the
        // tests' counts see only this launch's calls.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the launcher activity through create, start and resume, as Android would
        // at launch.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup();
    }

    /** The player agrees (the game's call); returns once the ad SDK was started. */
    static void consent() {
        JavaScriptHelper.initSdk();
        Wait.until(() -> AppActivity.isAdInit);
    }

    static boolean told(String js) {
        return CocosJavascriptJavaBridge.EVALUATED.contains(js);
    }

    /** How often the event was tracked: waiting in the tracker's cache, or uploaded. */
    static int tracked(String name) {
        int n = 0;
        String cache = SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", "");
        // Each cache item is itself a JSON string and is parsed a second time; an empty preference
        // means nothing is cached.
        for (Object item : cache.isEmpty() ? new com.alibaba.fastjson.JSONArray() : JSON.parseArray(cache)) {
            n += name.equals(JSON.parseObject((String) item).getString("event_name")) ? 1 : 0;
        }
        // An event found in both the cache and an upload is counted twice.
        for (ServerStandIn.Received r : ServerStandIn.received("/box_report")) {
            for (Object e : JSON.parseObject(r.body).getJSONArray("events")) {
                n += name.equals(((JSONObject) e).getString("event_name")) ? 1 : 0;
            }
        }
        return n;
    }
}
