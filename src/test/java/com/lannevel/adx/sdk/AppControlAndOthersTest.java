package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.ad.video.RewardVideoActivity;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.component.AdxContentProvider;
import com.lannevel.adx.sdk.manager.SlsConfigManager;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppControlAndOthersTest {

    /**
     * Asks whether pkg is active and notes the answer in AdxRun.CALLS as "pkg:true", "pkg:false"
     * or "pkg:failed"; the answer comes asynchronously, so callers wait on the size of CALLS
     * before asserting.
     */
    private static void appControl(String pkg) {
        AdTool.getAdTool().getAdxManager().loadAppControl(pkg, new AppControlListener() {
            @Override
            public void onSuccess(boolean isActive) {
                AdxRun.CALLS.add(pkg + ":" + isActive);
            }

            @Override
            public void onFailed() {
                AdxRun.CALLS.add(pkg + ":failed");
            }
        });
    }

    @Test
    public void appControlUserInfoAndTheComplaintPage() throws Exception {
        AdxRun.start(false);
        ServerStandIn.ACTIVE_PACKAGES.add("com.x");
        appControl("com.x");
        Wait.until(() -> AdxRun.CALLS.size() == 1);
        appControl("com.y");
        Wait.until(() -> AdxRun.CALLS.size() == 2);
        assertEquals(Arrays.asList("com.x:true", "com.y:false"), AdxRun.CALLS);
        // an answer without data is a failure
        ServerStandIn.refuseAppControl = true;
        appControl("com.x");
        Wait.until(() -> AdxRun.CALLS.size() == 3);
        assertEquals("com.x:failed", AdxRun.CALLS.get(2));

        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        // Before setUserInfo the user id reads as an empty string, not null.
        assertEquals("", manager.getUserInfo().getUserId());
        manager.setUserInfo(RuntimeEnvironment.getApplication(), "{\"user_id\":\"u7\",\"age\":30}", "");
        assertEquals("u7", manager.getUserInfo().getUserId());
        // The JSON text is kept verbatim under the "liquid_ad_user" preference.
        assertEquals("{\"user_id\":\"u7\",\"age\":30}", SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("liquid_ad_user"));

        ServerStandIn.adConfig = JSON.parseObject("{\"complain_url\":\"" + ServerStandIn.start() + "/complain\",\"sl\":[{\"id\":1}]}");
        manager.uploadConfig(null);
        // complaint() is called only once the "ad_config_callback" preference turns "true", so it
        // runs after the config carrying complain_url has been taken in.
        Wait.until(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("ad_config_callback")));
        manager.complaint();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ServerStandIn.start() + "/complain", page.getStringExtra("url"));
        assertEquals("complaint", page.getStringExtra("from"));
        assertEquals(-1, page.getIntExtra("downloadTag", 0));
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Starting and destroying the web activity with this very intent checks that it comes up
        // from what complaint() sent.
        Robolectric.buildActivity(X5WebViewActivity.class, page).setup().destroy();
    }

    /** The provider as the app declares it, noting each call. */
    public static class NotingProvider extends AdxContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The method name is noted before the SDK's own handling, so the order in CALLS shows
            // that the provider call came ahead of the load callback.
            AdxRun.CALLS.add("provider:" + method);
            return super.call(method, arg, extras);
        }
    }

    @Test
    public void withMultiProcessTheLoadedRewardAdGoesThroughTheProviderToTheActivity() throws Exception {
        AdxRun.start(true);
        // Registers the noting provider under the app's authority, so calls the SDK makes to that
        // authority land in it.
        Robolectric.setupContentProvider(NotingProvider.class, "com.galmevik.wscnw.AdxContentProvider");
        ServerStandIn.BIDS.put(601L, Arrays.asList(ServerStandIn.Bid.own("4")));
        LiquidRewardVideoAd ad = RewardVideoTest.load(601, 1);
        assertEquals(Arrays.asList("provider:method_cache_reward_video_ad", "load"), AdxRun.CALLS);
        // Every media source reports a 1000 ms duration, so the player in the activity can
        // prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RewardVideoTest.record(ad);
        AdxRun.CALLS.clear();
        Robolectric.buildActivity(RewardVideoActivity.class, RewardVideoTest.shown(ad)).setup();
        // 100 ms of clock is enough here for the show callback to arrive.
        Wait.clock(Duration.ofMillis(100));
        assertEquals(Arrays.asList("show"), AdxRun.CALLS);
    }

    @Test
    public void slsCredentialsComeDecryptedAndAreStoredAndARefusalIsTriedSixTimes() throws Exception {
        AdxRun.start(false);
        final List<String> got = new ArrayList<>();
        SlsConfigManager.requestSlsConfig(RuntimeEnvironment.getApplication(), (id, secret, token) -> got.add(id + "/" + secret + "/" + token));
        Wait.until(() -> !got.isEmpty());
        assertTrue(got.get(0), got.get(0).startsWith("ak-standin/sk-standin/tok-"));
        String token = got.get(0).substring(got.get(0).lastIndexOf('/') + 1);
        // stored right after the callback, on the HTTP thread
        Wait.until(() -> SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("report_sdk_sls_config").contains(token));
        // So far there is one request for the own credentials; adxAsks leaves out the report
        // engine's requests.
        assertEquals(1, adxAsks());

        ServerStandIn.refuseCredentials = true;
        SlsConfigManager.requestSlsConfig(RuntimeEnvironment.getApplication(), (id, secret, t) -> got.add(t));
        // A refused request is tried again: one first try plus six retries makes 7 requests in
        // all, and configRequesting must also be false so that the retrying is over.
        Wait.until(() -> adxAsks() == 7 && !SlsConfigManager.configRequesting);
        // The short real-time pause checks that no eighth request follows.
        Thread.sleep(300);
        assertEquals(7, adxAsks());
        // A refusal never calls back, so only the first answer is in got.
        assertEquals(1, got.size());
    }

    /** The ad exchange's credential requests (the report engine's own carry "rq_s"). */
    private static int adxAsks() {
        int n = 0;
        for (ServerStandIn.Received r : ServerStandIn.received("/ali_t")) {
            n += "{\"sls_type\":\"own\"}".equals(r.data()) ? 1 : 0;
        }
        return n;
    }
}
