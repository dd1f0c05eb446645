package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.video.VideoCache;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.utils.AdxVideoCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogStore;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class FeedAndDrawTest {

    /**
     * Returns the ads once onLoad or onError has noted something in AdxRun.CALLS. Because any
     * entry ends the wait, CALLS must be empty on entry, or the list may come back before the
     * load. On an error the returned list stays empty.
     */
    private static List<LiquidFeedAd> loadFeed(long slotId) {
        final List<LiquidFeedAd> loaded = new ArrayList<>();
        AdTool.getAdTool().getAdxManager().loadFeedAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                AdxRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                loaded.addAll(ads);
                AdxRun.CALLS.add("load");
            }
        });
        Wait.until(() -> !AdxRun.CALLS.isEmpty());
        return loaded;
    }

    /** The draw ads of the slot once they load; an error is noted in AdxRun.CALLS. */
    private static List<LiquidDrawVideoAd> loadDraw(long slotId) {
        final List<LiquidDrawVideoAd> loaded = new ArrayList<>();
        AdTool.getAdTool().getAdxManager().loadDrawVideoAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdxRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                loaded.addAll(ads);
            }
        });
        // onLoad notes nothing in CALLS, so the wait ends on loaded ads or on an error entry; a
        // leftover entry in CALLS would end it early.
        Wait.until(() -> !loaded.isEmpty() || !AdxRun.CALLS.isEmpty());
        return loaded;
    }

    /**
     * Puts a fresh container into a newly set-up activity and registers it as both views the ad
     * watches, noting exposure and click by the ad's title; callers click the returned container
     * to test the click path.
     */
    private static FrameLayout shownContainer(LiquidFeedAd ad) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        ad.registerInteraction(container, container, new LiquidFeedAd.InteractionListener() {
            @Override
            public void onAdExposure() {
                AdxRun.CALLS.add("exposure:" + ad.getTitle());
            }

            @Override
            public void onAdClick() {
                AdxRun.CALLS.add("click:" + ad.getTitle());
            }
        });
        return container;
    }

    /** The package comes onto the device, with a launcher activity when it has one, and the system says so. */
    private static void installed(String pkg, boolean hasLauncher) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Makes the package known to the package manager before the broadcast, so a lookup made on
        // the broadcast finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        if (!hasLauncher) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            return;
        }
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // Answers the MAIN/LAUNCHER query limited to this package with an activity named pkg +
        // ".Main", so a lookup of the package's launch activity finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    @Test
    public void feedGivesAnAdPerBidExposedOnScreenWhoseClicksOpenTheLandingOrDownloadAndInstallsAreReported() throws Exception {
        AdxRun.start(false);
        ServerStandIn.Bid web = ServerStandIn.Bid.own("9");
        // The web bid is a picture ad with three images and mode 5.
        web.video = false;
        web.images = 3;
        web.mode = 5;
        web.pkg = "com.adx.web";
        ServerStandIn.Bid app = ServerStandIn.Bid.own("7");
        // The app bid downloads a package and is marked silent.
        app.app = true;
        app.silence = true;
        app.pkg = "com.adx.app";
        ServerStandIn.BIDS.put(301L, Arrays.asList(web, app));
        List<LiquidFeedAd> ads = loadFeed(301);
        assertEquals(2, ads.size());
        assertEquals(5, ads.get(0).getMode());
        assertTrue(ads.get(0).getImageUrl3().endsWith("/creative/301_0_2.png"));
        // The web ad reports type 1 and the app ad reports type 5.
        assertEquals(1, ads.get(0).getType());
        assertEquals(5, ads.get(1).getType());

        AdxRun.CALLS.clear();
        FrameLayout first = shownContainer(ads.get(0));
        // Exposure comes some time after the container is shown, not at once, hence the wait.
        Wait.until(() -> AdxRun.CALLS.contains("exposure:Ad 0"));
        first.performClick();
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(ServerStandIn.start() + "/landing/301_0", landing.getStringExtra("url"));

        // the app ad downloads, hands the file to the installer and waits for the package
        ads.get(1).setDownloadListener(new LiquidFeedAd.DownloadListener() {
            public void onIdle() {
            }

            public void onDownloadActive(int done, int total, String fileName, String appName) {
            }

            public void onDownloadPaused(int done, int total, String fileName, String appName) {
            }

            // Only a finished download is noted, by file name, and the test waits on that entry.
            public void onDownloadFinished(int total, String fileName, String appName) {
                AdxRun.CALLS.add("downloaded:" + fileName);
            }

            public void onDownloadFailed(int total, String fileName, String appName) {
            }

            public void onInstalled(String appName) {
            }
        });
        shownContainer(ads.get(1)).performClick();
        // The app ad's file is named after its package, com.adx.app.apk.
        Wait.until(() -> AdxRun.CALLS.contains("downloaded:com.adx.app.apk"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The installer gets the APK as a content URI under the provider's "apk" path, not as a
        // file path.
        assertEquals("content://com.galmevik.wscnw.AdxContentProvider/apk/com.adx.app.apk", install.getDataString());
        installed("com.adx.app", true);
        installed("com.adx.web", true);
        // Idling the main looper delivers the package-added broadcasts to whatever receivers are
        // registered.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the silent app is not opened, the one clicked to is
        assertEquals("com.adx.web", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());
        Wait.until(() -> LogStore.events("adx_installed").size() == 2);
        // Events come in install order: com.adx.app, installed first, reports install source "0",
        // and com.adx.web reports "1".
        assertEquals("0", LogStore.events("adx_installed").get(0).getString("install_source"));
        assertEquals("1", LogStore.events("adx_installed").get(1).getString("install_source"));
        // Each of the two ads was shown once and clicked once.
        assertEquals(2, LogStore.events("adx_show").size());
        assertEquals(2, LogStore.events("adx_click").size());

        // a clicked-to app that comes without a launcher activity is reported and not opened
        ServerStandIn.Bid bare = ServerStandIn.Bid.own("5");
        bare.video = false;
        bare.pkg = "com.adx.bare";
        ServerStandIn.BIDS.put(303L, Arrays.asList(bare));
        AdxRun.CALLS.clear();
        // loadFeed waits on CALLS, which was just cleared; the bare ad's click opens the landing
        // page.
        shownContainer(loadFeed(303).get(0)).performClick();
        assertEquals(X5WebViewActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        installed("com.adx.bare", false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Wait.until(() -> LogStore.events("adx_installed").size() == 3);
        // With no launcher activity nothing is started, although the install was reported.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // no bids: the fallback placeholder sends the feed on to tt
        AdxRun.CALLS.clear();
        List<LiquidFeedAd> none = loadFeed(302);
        // With no bids for slot 302 the list still holds one ad, a placeholder whose payload names
        // tt.
        assertEquals("__sdk__tt", none.get(0).getPayload());
    }

    @Test
    public void drawGivesAVideoAdPerBidWithItsVideoDownloadedToTheCacheAndPlaysFromThere() throws Exception {
        AdxRun.start(false);
        ServerStandIn.BIDS.put(401L, Arrays.asList(ServerStandIn.Bid.own("3"), ServerStandIn.Bid.own("2")));
        List<LiquidDrawVideoAd> ads = loadDraw(401);
        assertEquals(2, ads.size());
        String video = ServerStandIn.start() + "/creative/401_1.mp4";
        // cachedPath stays empty until the video has been written to the cache, so this waits for
        // the second bid's download to finish.
        Wait.until(() -> !VideoCache.cachedPath(AdxVideoCacheUtils.cacheDir(), video).isEmpty());
        LiquidDrawVideoAd ad = ads.get(1);
        ad.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            public void onRenderSuccess(View view, float width, float height) {
                AdxRun.CALLS.add("rendered");
            }

            public void onAdClicked(View view, int type) {
            }

            public void onAdShow(View view, int type) {
                AdxRun.CALLS.add("show");
            }

            public void onRenderFail(View view, String message, int code) {
            }
        });
        // render and startVideo call the listener at once, so the order can be checked without
        // waiting.
        ad.render();
        ad.startVideo();
        assertEquals(Arrays.asList("rendered", "show"), AdxRun.CALLS);
        assertEquals(15d, ad.getDuration(), 0);
        assertEquals("401_1", ad.getId());
        DrawVideoPlayer player = (DrawVideoPlayer) ad.getView().findViewById(R.id.video_player);
        // The player is given the cached file's path, not the remote URL.
        assertEquals(VideoCache.cachedPath(AdxVideoCacheUtils.cacheDir(), video), player.getVideoPath());
        ad.destroy();

        // a bid with a landing page but no assets: the listener hears of the error
        ServerStandIn.Bid bare = ServerStandIn.Bid.own("1");
        bare.images = 0;
        ServerStandIn.BIDS.put(402L, Arrays.asList(bare));
        AdxRun.CALLS.clear();
        assertTrue(loadDraw(402).isEmpty());
        // Such a bid yields no ad and error 60008, which the loadDraw listener notes.
        assertEquals(Arrays.asList("error:60008"), AdxRun.CALLS);
    }
}
