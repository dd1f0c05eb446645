/*
 * Fetches remote switches through ConfigHelper.getConfigEntity and checks several things. Only the
 * switches the server sets come back true, the entity is kept in ConfigHelper.configEntity, and
 * the request sends the package name and version code. It also checks that OAIDUtils stores the
 * fetched certificate under key_oaid_pem and calls the listener once when a config is there.
 */
package org.cocos2dx.javascript.box.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melneza.baseutils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void switchesFromTheServerFillConfigEntity() throws Exception {
        ServerStandIn.start();
        ServerStandIn.SWITCHES.put("ck_flag", true);
        ServerStandIn.SWITCHES.put("sm_flag", true);
        AtomicReference<ConfigHelper.ConfigEntity> got = new AtomicReference<>();
        ConfigHelper.getConfigEntity(RuntimeEnvironment.getApplication(), new ConfigHelper.ConfigCallback() {
            @Override
            public void onSuccess(ConfigHelper.ConfigEntity entity) {
                got.set(entity);
            }

            @Override
            public void onError(Exception e) {
                // Any error fails the test from the callback.
                throw new AssertionError(e);
            }
        });
        Wait.until(() -> got.get() != null);
        assertTrue(got.get().ck_flag && got.get().sm_flag);
        // Switches the server does not send stay false.
        assertFalse(got.get().ysdk_flag || got.get().hs_flag || got.get().tly_flag || got.get().dir_flag);
        // kept where the touch telemetry reads it
        assertSame(got.get(), ConfigHelper.configEntity);
        // The first /app_config request carries the app's package name and version code in its
        // query.
        ServerStandIn.Received ask = ServerStandIn.received("/app_config").get(0);
        assertEquals("com.galmevik.wscnw", ask.query.get("package_name"));
        assertEquals("20241210", ask.query.get("version_code"));
    }

    @Test
    public void oaidConfigIsKeptAndTheListenerToldOnlyWhenThereIsOne() throws Exception {
        ServerStandIn.start();
        OAIDUtils.instance().requestQAIDConf(false, null);
        // The first request, with no listener, only stores the certificate.
        Wait.until(() -> !SharePreferenceUtil.getString("file_oaid", "key_oaid_pem", "").isEmpty());
        assertTrue(SharePreferenceUtil.getString("file_oaid", "key_oaid_pem", "").startsWith("-----BEGIN CERTIFICATE-----"));

        AtomicInteger loads = new AtomicInteger();
        // With true and a listener, the listener runs once the config is loaded.
        OAIDUtils.instance().requestQAIDConf(true, loads::incrementAndGet);
        Wait.until(() -> loads.get() == 1);
        // No OAID is read here, so getOAID returns an empty string.
        assertEquals("", OAIDUtils.instance().getOAID());
    }
}
