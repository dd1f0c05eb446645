package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class SlsFailureTest {

    @Test
    public void refusedCredentialsAreRetriedWithBackOffThenGivenUpAndTheTenthErrorIsReported() throws Exception {
        ServerStandIn.start();
        ServerStandIn.refuseCredentials = true;
        AppReportEngine.initialize(RuntimeEnvironment.getApplication(), new AppReportEngine.CBuilder()
                .setProject("game").setLogStoreName("events"));

        // attempts come 2, 4, 8 and 16 s apart, five in all
        for (int attempt = 1; attempt <= 5; attempt++) {
            final int n = attempt;
            // Waits for the n-th request to finish, with isRequestSLSConfig back to false, before
            // moving the clock, so the back-off timer is armed from that request.
            Wait.until(() -> ServerStandIn.received("/ali_t").size() == n && !SlsManager.isRequestSLSConfig);
            // Advances one second short of the 2^n-second gap and expects no new request yet; the
            // next second then triggers it. For example, n = 2 advances 3 s of its 4 s gap.
            Wait.clock(Duration.ofSeconds((1L << n) - 1));
            assertEquals(n, ServerStandIn.received("/ali_t").size());
            Wait.clock(Duration.ofSeconds(1));
        }
        // A long jump, then a real pause for the engine's threads and one more tick, shows no
        // sixth attempt follows the fifth.
        Wait.clock(Duration.ofSeconds(120));
        Thread.sleep(300);
        Wait.clock(Duration.ofSeconds(1));
        assertEquals(5, ServerStandIn.received("/ali_t").size());

        // without a token the log store refuses every batch; the tenth refusal is reported once
        for (int i = 0; i < 11; i++) {
            AppReportEngine.getAppReportEngine().onEventNow("e" + i, Collections.<String, String>emptyMap());
            final int sent = i + 1;
            Wait.until(() -> ServerStandIn.received("/logstores/events/shards/lb").size() == sent);
        }
        Wait.until(() -> ServerStandIn.received("/ali_t_report").size() == 1);
        String report = ServerStandIn.received("/ali_t_report").get(0).data();
        assertTrue(report, report.contains("\"resultCode\":\"LOG_PRODUCER_SEND_UNAUTHORIZED\""));
        Thread.sleep(300);
        Wait.clock(Duration.ofSeconds(1));
        assertEquals(1, ServerStandIn.received("/ali_t_report").size());
    }
}
