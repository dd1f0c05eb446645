package com.lannevel.adx.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.g.is.AppReportEngine;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerStandIn;

/** What the ad exchange's tests share: the start (server, report engine, AdTool) and the events the log store got. */
final class AdxRun {
    /** Each call a listener got, in order, as "name" or "name:value". */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private AdxRun() {
    }

    static void start(boolean multiProcess) throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        CALLS.clear();
        AppReportEngine.initialize(RuntimeEnvironment.getApplication(), new AppReportEngine.CBuilder()
                .setProject("game").setLogStoreName("events").setChannel("c1"));
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), "c1", false, multiProcess);
    }

    /** The events named so that reached the log store. */
    static List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (ServerStandIn.Received r : ServerStandIn.received("/logstores/")) {
            JSONArray logs = JSON.parseObject(r.body).getJSONArray("__logs__");
            for (int i = 0; i < logs.size(); i++) {
                if (name.equals(logs.getJSONObject(i).getString("event_name"))) {
                    found.add(logs.getJSONObject(i));
                }
            }
        }
        return found;
    }
}
