package com.g.is;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class ReportEngineTest {

    @Test
    public void initializeFetchesCredentialsAndEventsReachTheLogStore() throws Exception {
        ServerStandIn.start();
        AppReportEngine.initialize(RuntimeEnvironment.getApplication(), new AppReportEngine.CBuilder()
                .setProject("game").setLogStoreName("events").setChannel("c1").setSdkversion("2.0"));

        // Waiting on the stored credentials rather than on the request ensures the answer was
        // handled before any event is sent.
        Wait.until(() -> RuntimeEnvironment.getApplication().getSharedPreferences("d_data", 0)
                .getString("report_sdk_sls_config", "").contains("tok-"));
        ServerStandIn.Received ask = ServerStandIn.received("/ali_t").get(0);
        assertEquals("{\"sls_type\":\"own\",\"rq_s\":\"app\"}", ask.data());
        assertEquals("c1", ask.query.get("channel_name"));
        assertEquals("com.galmevik.wscnw", ask.query.get("box_pkg_name"));

        AppReportEngine.getAppReportEngine().onEvent("b_ad_show", Collections.singletonMap("ad_id", "7"));
        AppReportEngine.getAppReportEngine().onEventNow("b_ad_click", Collections.singletonMap("ad_id", "8"));
        // the event sent now flushes the one waiting for its batch
        Wait.until(() -> !ServerStandIn.received("/logstores/events/shards/lb").isEmpty());
        JSONArray logs = JSON.parseObject(ServerStandIn.received("/logstores/events/shards/lb").get(0).body)
                .getJSONArray("__logs__");
        // Both events arrive in a single post, with the batched b_ad_show ahead of b_ad_click.
        assertEquals(2, logs.size());
        assertEquals("b_ad_show", logs.getJSONObject(0).getString("event_name"));
        JSONObject click = logs.getJSONObject(1);
        assertEquals("b_ad_click", click.getString("event_name"));
        assertEquals("8", click.getString("ad_id"));
        assertEquals("com.galmevik.wscnw", click.getString("package_name"));
        assertEquals("20241210", click.getString("version_code"));
        // report_sdk_ver is the engine's own version, not the 2.0 passed to the builder through
        // setSdkversion.
        assertEquals("1.1.7", click.getString("report_sdk_ver"));
        assertEquals("c1", click.getString("channel_name"));
    }
}
