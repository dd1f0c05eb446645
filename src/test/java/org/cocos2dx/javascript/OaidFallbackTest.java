/*
 * Consents while the app's API server is unreachable, so no OAID config arrives. After 1.5 s a
 * fallback must still start the ad SDK, call onGetOAID in the game and upload the event tracked
 * before consent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class OaidFallbackTest {

    @Test
    public void withoutAnOaidConfigTheFallbackStartsReportingBeforeReplayingTheCache() throws Exception {
        AppStart.launch();
        MultiProcessBoxTracker.onEvent("before_consent", null);
        // the app's API is out of reach (the tracker's upload is not)
        String server = System.getProperty("app.server");
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        JavaScriptHelper.initSdk();
        // The real address is restored at once, so only calls made during initSdk see the closed
        // port.
        System.setProperty("app.server", server);
        // 1500 ms passes so the fallback can fire without an OAID config.
        Wait.clock(Duration.ofMillis(1500));
        Wait.until(() -> AppActivity.isAdInit);
        assertTrue(AppStart.told("window.callAndroid.onGetOAID()"));
        Wait.until(() -> AppStart.tracked("before_consent") == 1);
    }
}
