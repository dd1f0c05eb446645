/*
 * Tracks events before reporting starts and checks that they wait as JSON strings in
 * key_tracker_cache, with their params kept. Once ReportUtils.init fetches credentials from
 * /ali_t, page resume and pause events reach /box_report. The uploaded helper shows each event as
 * name@page, adding :duration when the event has one.
 */
package org.cocos2dx.javascript.box.boxtracker;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class TrackerCacheTest {

    @Test
    public void eventsWaitInTheCacheUntilReportingStartsThenReachTheTracker() throws Exception {
        ServerStandIn.start();
        Map<String, String> params = new HashMap<>();
        params.put("count", "3");
        MultiProcessBoxTracker.onEvent("u_click_notification", params);
        // The cached params must still say count 3 afterwards, so the tracker keeps its own copy
        // of the map.
        params.clear(); // callers reuse their map
        MultiProcessBoxTracker.onEvent("b_ad_feed", null);
        MultiProcessBoxTracker.onPageResume("AppActivity", new HashMap<>());

        // read as AppActivity.setTracker reads it
        JSONArray cache = JSON.parseArray(SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", ""));
        // Only the two onEvent calls are cached; the page resume before init is not.
        assertEquals(2, cache.size());
        JSONObject first = JSON.parseObject(cache.getString(0));
        assertEquals("u_click_notification", first.getString("event_name"));
        assertEquals("3", JSON.parseObject(first.getString("params"), Map.class).get("count"));
        assertEquals("b_ad_feed", JSON.parseObject(cache.getString(1)).getString("event_name"));

        ReportUtils.init();
        // the report engine asked for its credentials
        Wait.until(() -> !ServerStandIn.received("/ali_t").isEmpty());
        // the tracker stores on a pool of threads: the page is on screen (stored) before it leaves, as in the app
        MultiProcessBoxTracker.onPageResume("AppActivity", new HashMap<>());
        Wait.until(() -> uploaded().contains("page_resume@AppActivity"));
        Map<String, String> duration = new HashMap<>();
        duration.put("duration", "1500");
        MultiProcessBoxTracker.onPagePause("AppActivity", duration);
        // The duration from the params map is uploaded with the pause:
        // page_pause@AppActivity:1500.
        Wait.until(() -> uploaded().contains("page_pause@AppActivity:1500"));
    }

    /** The events the tracker's server got, as name@page[:duration]. */
    private static List<String> uploaded() {
        List<String> names = new ArrayList<>();
        for (ServerStandIn.Received r : ServerStandIn.received("/box_report")) {
            for (Object e : JSON.parseObject(r.body).getJSONArray("events")) {
                names.add(((JSONObject) e).getString("event_name") + "@" + ((JSONObject) e).getString("act_page")
                        + (((JSONObject) e).containsKey("duration") ? ":" + ((JSONObject) e).getString("duration") : ""));
            }
        }
        return names;
    }
}
