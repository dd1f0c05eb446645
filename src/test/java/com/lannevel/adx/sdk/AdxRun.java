package com.lannevel.adx.sdk;

import com.g.is.AppReportEngine;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerStandIn;

/** What the ad exchange's tests share: the start (server, report engine, AdTool) and the calls seen. */
final class AdxRun {
    /** Each call a listener got, in order, as "name" or "name:value". */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private AdxRun() {
    }

    static void start(boolean multiProcess) throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        // CALLS is static and shared by all tests, so it is emptied for each one.
        CALLS.clear();
        AppReportEngine.initialize(RuntimeEnvironment.getApplication(), new AppReportEngine.CBuilder()
                .setProject("game").setLogStoreName("events").setChannel("c1"));
        // multiProcess decides whether loaded ads go through the content provider, as the
        // multi-process test checks.
        AdTool.getAdTool().init(RuntimeEnvironment.getApplication(), "c1", false, multiProcess);
    }
}
