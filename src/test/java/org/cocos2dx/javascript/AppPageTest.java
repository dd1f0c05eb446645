/*
 * Taps a notification twice by starting the main activity with "start_home" and delivering each
 * intent to the running screen. The taps must count per day, stored in key_notification_count.
 * Then 2.5 s pass and the screen pauses. The test polls the /box_report uploads until the pause
 * carries its page time and a b_leave_page record reaches /logstores/, then checks that both taps
 * were reported with counts 1 and 2.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.SharePreferenceUtil;

import org.cocos2dx.javascript.box.boxtracker.ReportUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppPageTest {

    @Test
    public void notificationTapsCountPerDayAndPageTimeIsSent() throws Exception {
        ServerStandIn.start();
        // Reporting starts before launch, so events are uploaded rather than held in the tracker
        // cache.
        ReportUtils.init();
        ActivityController<? extends Activity> screen = AppStart.launch();
        for (int i = 0; i < 2; i++) {
            AppActivity.startMainActivity(RuntimeEnvironment.getApplication(), "start_home");
            // Each started intent goes to the running activity through newIntent, as a tap does
            // when the app is open.
            screen.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        assertTrue(AppActivity.isNotificationClick);
        // The stored count is 3 while the two reported taps carry counts 1 and 2.
        assertEquals(3, SharePreferenceUtil.getInt("file_user_data", "key_notification_count", 0));
        // Moves the clock 2500 ms between the last resume and the pause, so the pause duration is
        // about 2500.
        Wait.clock(Duration.ofMillis(2500));
        screen.pause();
        List<String> events = new ArrayList<>();
        Wait.until(() -> {
            // The list is rebuilt on each poll because the received uploads keep growing.
            events.clear();
            for (ServerStandIn.Received r : ServerStandIn.received("/box_report")) {
                for (Object e : JSON.parseObject(r.body).getJSONArray("events")) {
                    JSONObject event = (JSONObject) e;
                    // Name, count and duration are joined with no separator: a pause of 2500 ms
                    // reads "page_pause2500", and the prefix check below allows a few ms more.
                    events.add(event.getString("event_name") + (event.containsKey("count") ? event.getString("count") : "")
                            + (event.containsKey("duration") ? event.getString("duration") : ""));
                }
            }
            // the time on the page: from the (last) resume to the pause
            return events.stream().anyMatch(e -> e.startsWith("page_pause25")) && ServerStandIn.received("/logstores/")
                    .stream().anyMatch(r -> r.body.contains("\"b_leave_page\""));
        });
        // The events list is the failure message, so a miss shows what did arrive.
        assertTrue(events.toString(), events.contains("u_click_notification1") && events.contains("u_click_notification2"));
    }
}
