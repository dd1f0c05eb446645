/*
 * Tests the reward-video flow from bid to close. Bids are queued per slot id in ServerStandIn.
 * load() asks the ADX manager for an ad and blocks until the listener has logged "load" or an
 * error. record() logs every interaction callback into AdxRun.CALLS, and shown() launches the ad
 * from a throwaway host activity and returns the intent it started. Each test builds the activity
 * from that intent, advances time with Wait.clock, and compares AdxRun.CALLS with the expected
 * order. CALLS is shared by all helpers, so tests clear it before each phase they check.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.ad.video.RewardVideoActivity;
import com.lannevel.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.lannevel.adx.sdk.ad.video.VideoCache;
import com.lannevel.adx.sdk.utils.AdxVideoCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    /**
     * Returns null when the load ends in an error, because only onLoad sets the reference.
     */
    static LiquidRewardVideoAd load(long slotId, int orientation) {
        final AtomicReference<LiquidRewardVideoAd> loaded = new AtomicReference<>();
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(new LiquidAdSlot.Builder().setSlotId(slotId).setOrientation(orientation).build(),
                new LiquidRewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        AdxRun.CALLS.add("error:" + code);
                    }

                    @Override
                    public void onLoad(LiquidRewardVideoAd ad) {
                        loaded.set(ad);
                        AdxRun.CALLS.add("load");
                    }
                }, false);
        // Both checks read the shared list, so a "load" or "error" entry left over from an earlier
        // load would end the wait at once; callers clear CALLS first. The error check searches the
        // list's printed form, so it matches any entry that starts with "error:".
        Wait.until(() -> AdxRun.CALLS.contains("load") || AdxRun.CALLS.toString().contains("error"));
        return loaded.get();
    }

    static void record(LiquidRewardVideoAd ad) {
        ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                AdxRun.CALLS.add("show");
            }

            @Override
            public void onAdClose() {
                AdxRun.CALLS.add("close");
            }

            @Override
            public void onAdClick(int actionType) {
                AdxRun.CALLS.add("click");
            }

            @Override
            public void onVideoComplete() {
                AdxRun.CALLS.add("complete");
            }

            @Override
            public void onRewardVerify() {
                AdxRun.CALLS.add("reward");
            }
        });
    }

    /**
     * Robolectric records the activity the ad asks to start but does not launch it. The caller
     * therefore gets its intent from the host's shadow and builds the activity itself.
     */
    static Intent shown(LiquidRewardVideoAd ad) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ad.showRewardVideoAd(host, false);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void firstBidPlaysFromTheCacheWithCountdownThenEndCardAndTheListenerHearsShowCompleteRewardClose() throws Exception {
        AdxRun.start(false);
        // Slot 201 gets two bids priced "30" and "20". The id "201_0" asserted below ties the
        // loaded ad to the bid at index 0.
        ServerStandIn.BIDS.put(201L, Arrays.asList(ServerStandIn.Bid.own("30"), ServerStandIn.Bid.own("20")));
        LiquidRewardVideoAd ad = load(201, 1);
        assertEquals("201_0", ad.getId());
        assertFalse(ad.isApp());
        String video = ServerStandIn.start() + "/creative/201_0.mp4";
        // The cache is polled until it maps the creative URL to a non-empty local path, because
        // playback then reads from that file.
        Wait.until(() -> !VideoCache.cachedPath(AdxVideoCacheUtils.cacheDir(), video).isEmpty());
        String cached = VideoCache.cachedPath(AdxVideoCacheUtils.cacheDir(), video);
        // ShadowMediaPlayer can only prepare a data source that has media info registered for it.
        // A 3000 ms duration with no prepare delay gives the three-second countdown checked below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(3000, 0));

        record(ad);
        // Drops the "load" entry so only interaction callbacks are compared.
        AdxRun.CALLS.clear();
        Intent intent = shown(ad);
        assertEquals(RewardVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RewardVideoActivity> screen = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        RewardVideoActivity activity = screen.get();
        // 100 ms is enough for the activity to start playing and report the show, but not enough
        // to move the countdown.
        Wait.clock(Duration.ofMillis(100));
        assertEquals(Arrays.asList("show"), AdxRun.CALLS);
        TextView countdown = (TextView) activity.findViewById(R.id.video_countdown);
        assertEquals("3 秒", countdown.getText().toString());

        // closing during the video asks first; going on keeps playing
        activity.findViewById(R.id.video_close).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_cancel).performClick();
        // After 1100 ms of playback the countdown falls from 3 to 2, so cancelling the dialog did
        // not stop the video.
        Wait.clock(Duration.ofMillis(1100));
        assertEquals("2 秒", countdown.getText().toString());
        // leaving it (a landing page opened over it) holds the video and the countdown until it is back
        screen.pause();
        // Five seconds is longer than the two left, yet nothing completes and the countdown stays
        // at 2. Pausing the activity therefore halts both.
        Wait.clock(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("show"), AdxRun.CALLS);
        assertEquals("2 秒", countdown.getText().toString());
        screen.resume();
        // Three more seconds cover the remaining two, so the video ends and the end card is shown.
        Wait.clock(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card).getVisibility());
        activity.findViewById(R.id.card_close).performClick();
        // Completion and reward are reported before close, and a single tap on the card's close
        // button finishes the activity.
        assertEquals(Arrays.asList("show", "complete", "reward", "close"), AdxRun.CALLS);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noBidsIsAnErrorPicturesCannotRewardPlaceholdersPassUncachedAndAConfirmedCloseGivesNoReward() throws Exception {
        AdxRun.start(false);
        // Slot 202 has no bids, so load returns null and the first call is error 60008.
        assertNull(load(202, 1));
        assertEquals("error:60008", AdxRun.CALLS.get(0));

        ServerStandIn.Bid pictures = ServerStandIn.Bid.own("5");
        // A bid marked as non-video is refused for a reward video with error 60009.
        pictures.video = false;
        ServerStandIn.BIDS.put(203L, Arrays.asList(pictures));
        AdxRun.CALLS.clear();
        assertNull(load(203, 1));
        assertEquals("error:60009", AdxRun.CALLS.get(0));

        // A placeholder bid passes its payload and extra info through to the ad, and the backup
        // list comes from BACKUPS. Nothing is cached under its uuid, so such an ad is delivered
        // without downloading a video.
        ServerStandIn.BIDS.put(204L, Arrays.asList(ServerStandIn.Bid.placeholder("__sdk__gdt", "g-9")));
        ServerStandIn.BACKUPS.put(204L, Arrays.asList("__sdk__ks"));
        AdxRun.CALLS.clear();
        LiquidRewardVideoAd placeholder = load(204, 1);
        assertEquals("__sdk__gdt", placeholder.getPayload());
        assertEquals("g-9", placeholder.getExtraInfo());
        assertEquals(Arrays.asList("__sdk__ks"), placeholder.getAdxBackupList());
        assertNull(AdRequestHelper.takeCachedRewardVideo(placeholder.getUuid()));

        ServerStandIn.BIDS.put(205L, Arrays.asList(ServerStandIn.Bid.own("8")));
        AdxRun.CALLS.clear();
        // Orientation 0 launches RewardVideoLandscapeActivity, while orientation 1 above launched
        // RewardVideoActivity.
        LiquidRewardVideoAd landscape = load(205, 0);
        // This provider answers for any data source, so the landscape creative plays for 3000 ms
        // without the test waiting for its cache path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        record(landscape);
        AdxRun.CALLS.clear();
        Intent intent = shown(landscape);
        assertEquals(RewardVideoLandscapeActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(RewardVideoLandscapeActivity.class, intent).setup().get();
        Wait.clock(Duration.ofMillis(100));
        activity.findViewById(R.id.video_close).performClick();
        // Confirming the close during playback finishes the activity with only show and close
        // reported, with no complete and no reward.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals(Arrays.asList("show", "close"), AdxRun.CALLS);
        assertTrue(activity.isFinishing());
    }
}
