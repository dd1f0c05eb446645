/*
 * Checks the tracker's local event store: events and page records are written through
 * DataConstruct, read back as a DataBlock by StaticsAgent, turned into the upload JSON by JsonUtil
 * and deleted by their ids. BoxTracker is initialised before each test.
 */
package com.lannevel.stat.boxtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.db.helper.DataConstruct;
import com.lannevel.stat.boxtracker.db.helper.StaticsAgent;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackerStoreTest {

    @Before
    public void init() {
        // Each test needs the tracker set up with the app's package name before anything is
        // stored.
        BoxTracker.init(RuntimeEnvironment.getApplication(), "com.galmevik.wscnw");
    }

    @Test
    public void eventWithParametersIsStoredReadTurnedIntoJsonAndDeleted() {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", "945");
        // A parameter with a null value is dropped, so the stored event has one parameter, not
        // two.
        params.put("skip", null);
        DataConstruct.initEvent("b_ad_feed", params);
        // The global parameter is set after the event was stored and still shows in the JSON, so
        // global parameters are read when the JSON is built.
        BoxTracker.getGlobalParams().put("channel_name", "no_sign");

        DataBlock block = StaticsAgent.getDataBlock();
        assertEquals(1, block.getEvent().size());
        Event e = block.getEvent().get(0);
        assertEquals("b_ad_feed", e.getEvent_name());
        assertEquals(BoxTracker.getSessionId(), e.getSession_id());
        assertEquals(1, e.getParameter().size());
        // getEventIds lists the ids in event order; these are the ids later passed to deleteData.
        assertEquals(e.getEvent_id(), block.getEventIds().get(0));

        JSONObject json = JsonUtil.getJsonObject(block);
        assertEquals("no_sign", json.getString("channel_name"));
        JSONObject sent = json.getJSONArray("events").getJSONObject(0);
        assertEquals("b_ad_feed", sent.getString("event_name"));
        // In the JSON each parameter becomes a field of the event object, beside event_name and
        // event_id.
        assertEquals("945", sent.getString("ad_id"));
        assertEquals(e.getEvent_id(), sent.getString("event_id"));

        DataConstruct.deleteData(block.getEventIds());
        assertEquals(0, StaticsAgent.getDataCount());
    }

    @Test
    public void pageRecordCarriesItsReferAndIsDeletedById() {
        DataConstruct.initPage(RuntimeEnvironment.getApplication(), "Home", "page_open", null);
        DataConstruct.initPage(RuntimeEnvironment.getApplication(), "Shop", "page_open", null);
        // the page's own record and an app action are stored beside the two page-open events
        DataConstruct.storePage();
        DataConstruct.storeAppAction("launch");
        // Two page-open events, the page record and the app action make 4 records, yet the block's
        // event list holds only the two page-open events.
        assertEquals(4, StaticsAgent.getDataCount());
        DataBlock block = StaticsAgent.getDataBlock();
        assertEquals(2, block.getEvent().size());
        Event shop = block.getEvent().get(1);
        assertEquals("Shop", shop.getAct_page());
        // Shop was opened after Home, so its refer starts with the previous page's name followed
        // by $.
        assertTrue(shop.getRefer(), shop.getRefer().startsWith("Home$"));
        // The first page has no refer, so it reads as empty or as the text "null".
        assertEquals("", block.getEvent().get(0).getRefer().replace("null", ""));
        DataConstruct.deleteData(block.getEventIds());
        // Deleting by the two event ids leaves the count at 0.
        assertEquals(0, StaticsAgent.getDataCount());
    }

    @Test
    public void onEventAddsParametersToThePendingEvent() {
        DataConstruct.initEvent("u_click");
        // Each onEvent call adds a parameter to the event started by initEvent, until storeEvents
        // writes it.
        DataConstruct.onEvent("k1", "v1");
        DataConstruct.onEvent("k2", "v2");
        DataConstruct.storeEvents();
        DataBlock block = StaticsAgent.getDataBlock();
        Event last = block.getEvent().get(block.getEvent().size() - 1);
        assertEquals("u_click", last.getEvent_name());
        assertEquals(2, last.getParameter().size());
        // Parameters keep the order they were added in.
        assertEquals("v2", last.getParameter().get(1).getValue());
    }
}
