package org.cocos2dx.javascript.box.boxtracker;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.melneza.baseutils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The shell's way into the statistics tracker (com.lannevel.stat BoxTracker), callable from any
 * thread. The tracker starts once the player has agreed (ReportUtils.init); an event made before
 * that is kept in prefs file_user_data/key_tracker_cache, a JSON array of JSON strings
 * {"event_name":..,"params":{..}}, which AppActivity.setTracker replays and clears. Page times
 * before the start are dropped. A process where the tracker never starts keeps caching.
 */
public class MultiProcessBoxTracker {

    /** Starts the tracker in this process under the app's package name. */
    public static void init(Context context) {
        BoxTracker.init(context, context.getPackageName());
    }

    public static void onEvent(String eventName, Map<String, String> params) {
        // the caller may clear its map right after this call; the tracker stores it later
        Map<String, String> copy = params == null ? null : new HashMap<>(params);
        // Checked on every call; an event made before the tracker starts goes to the prefs cache
        // instead.
        if (BoxTracker.isInit()) {
            BoxTracker.onEvent(eventName, copy);
        } else {
            cache(eventName, copy);
        }
    }

    public static void onPageResume(String pageId, Map<String, String> params) {
        if (BoxTracker.isInit()) {
            BoxTracker.onPageResume(pageId, params == null ? null : new HashMap<>(params));
        }
    }

    public static void onPagePause(String pageId, Map<String, String> params) {
        if (BoxTracker.isInit()) {
            BoxTracker.onPagePause(pageId, params == null ? null : new HashMap<>(params));
        }
    }

    /**
     * Synchronized because this reads, extends and rewrites the whole array; two threads at once
     * could otherwise lose an event. The stored string grows with each event until it is replayed.
     */
    private static synchronized void cache(String eventName, Map<String, String> params) {
        String cache = SharePreferenceUtil.getString(SharePreferenceUtil.FILE_USER_DATA,
                SharePreferenceUtil.KEY_TRACKER_CACHE, "");
        JSONArray array = TextUtils.isEmpty(cache) ? new JSONArray() : JSON.parseArray(cache);
        // Ordered object, so event_name always precedes params in the stored text.
        JSONObject item = new JSONObject(true);
        item.put("event_name", eventName);
        item.put("params", params == null ? new JSONObject() : new JSONObject(new HashMap<String, Object>(params)));
        // Each element is stored as a JSON string, not a nested object, so it reads back as a
        // string.
        array.add(item.toJSONString());
        SharePreferenceUtil.saveString(SharePreferenceUtil.FILE_USER_DATA, SharePreferenceUtil.KEY_TRACKER_CACHE,
                array.toJSONString());
    }
}
