/*
 * Checks that BoxTracker keeps events in the StaticsAgent store until an upload to /box_report
 * succeeds. The first event's upload fails and its row stays. The next event's upload succeeds and
 * sends both rows in one body, after which the store is empty.
 */
package com.lannevel.stat.boxtracker;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.db.helper.StaticsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class TrackerUploadTest {

    @Test
    public void storedEventsAreUploadedAndDeletedAndKeptWhenTheServerFails() throws Exception {
        ServerStandIn.start();
        BoxTracker.init(RuntimeEnvironment.getApplication(), "com.galmevik.wscnw");

        ServerStandIn.failUploads = true;
        BoxTracker.onEvent("b_ad_feed", Collections.singletonMap("ad_id", "1"));
        Wait.until(() -> ServerStandIn.received("/box_report").size() == 1);
        // The server records the request before the tracker handles the failed answer. The pause
        // lets that handling finish before the stored count is read.
        Thread.sleep(200);
        assertEquals(1, StaticsAgent.getDataCount());

        ServerStandIn.failUploads = false;
        BoxTracker.onEvent("b_ad_banner", Collections.singletonMap("ad_id", "2"));
        Wait.until(() -> StaticsAgent.getDataCount() == 0);
        // Request index 1 is the successful upload. Its events are in storage order, with the feed
        // event kept from the failed attempt first.
        String body = ServerStandIn.received("/box_report").get(1).body;
        JSONArray events = JSON.parseObject(body).getJSONArray("events");
        assertEquals(2, events.size());
        assertEquals("b_ad_feed", events.getJSONObject(0).getString("event_name"));
        assertEquals("2", events.getJSONObject(1).getString("ad_id"));
    }
}
