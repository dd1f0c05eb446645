/*
 * Under Robolectric, one test checks the facts AConfig reports once given the application. These
 * are the package, version name and code, and the Android ID set just before, which also serves as
 * device ID. It also covers the CPU count, screen size as two numbers joined by *, a null IMEI and
 * empty operator, a non-empty memory size, a 32-hex-digit UUID and hex decoding.
 */
package com.g.is;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AConfigTest {

    @Test
    public void deviceAndAppFactsOnTheDevice() {
        // Stored before setContext so both ID getters return this known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");
        AConfig.setContext(RuntimeEnvironment.getApplication());
        assertEquals("com.galmevik.wscnw", AConfig.getPackageName());
        assertEquals("1.0.0.1", AConfig.getClientVersion());
        assertEquals(20241210, AConfig.getClientVersionCode());
        assertEquals("a1b2c3", AConfig.getANDROIDID());
        assertEquals("a1b2c3", AConfig.getDeviceID());
        assertEquals(String.valueOf(Runtime.getRuntime().availableProcessors()), AConfig.getCpuCoreNum());
        assertTrue(AConfig.getDisplayMetrics().matches("\\d+\\*\\d+"));
        // no READ_PHONE_STATE: no phone id
        assertEquals(null, AConfig.getIMEI());
        assertEquals("", AConfig.getOperator());
        assertFalse(AConfig.getTotalMemorySize(RuntimeEnvironment.getApplication()).isEmpty());
        String uuid = AConfig.getUUID();
        assertTrue(uuid.matches("[0-9a-f]{32}"));
        // Two calls differ, so the UUID is generated anew on each call rather than kept.
        assertNotEquals(uuid, AConfig.getUUID());
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, AConfig.hex2Bytes("0aFF"));
    }
}
