/*
 * Launches the app, tracks one event before consent, then gives consent through AppStart.consent,
 * which calls JavaScriptHelper.initSdk and waits for AppActivity.isAdInit. Consent must clear
 * is_first_enter, send onGetOAID to the game, and give the ad tool a context. It must also start
 * X5, set the crash reporter's channel and set the chat SDK key. It then waits for the cached
 * event to be replayed and the remote switches to arrive.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.AdUnionTool;
import com.melneza.baseutils.SharePreferenceUtil;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LogStore;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest {

    @Test
    public void theConsentStartsTheSdksReplaysCachedEventsAndFetchesTheSwitches() throws Exception {
        AppStart.launch();
        // With no consent yet, the event stays in key_tracker_cache; AppStart.tracked counts it
        // whether it is cached or uploaded.
        MultiProcessBoxTracker.onEvent("before_consent", null);
        AppStart.consent();
        assertFalse(SharePreferenceUtil.getBoolean("file_user_data", "is_first_enter", true));
        assertTrue(AppStart.told("window.callAndroid.onGetOAID()"));
        assertNotNull(AdUnionTool.getAdTool().getContext());
        assertTrue(QbSdk.getIsInitX5Environment());
        assertEquals("base", CrashReport.getAppChannel());
        assertEquals("wscnw-mq-key", MQConfig.initKey);
        // every network the app has an id for starts, pdd too
        Wait.until(() -> LogStore.values("ad_init", "source").contains("pdd"));
        // An exact count of 1 means the replay sent the cached event once and did not also keep or
        // repeat it.
        Wait.until(() -> AppStart.tracked("before_consent") == 1 && AppStart.tracked("get_config_success") == 1);
        // The cache is empty after the wait, so the event counted above was uploaded, not left
        // waiting.
        assertEquals("", SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", ""));
    }
}
