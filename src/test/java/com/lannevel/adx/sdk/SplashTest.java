package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.LogStore;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Clears AdxRun.CALLS, loads the slot and waits for the load or error entry, returning null on
     * an error. Otherwise it sets a listener that notes show, click and skip, and puts the view
     * into a newly set-up activity so that it is on screen.
     */
    private static View load(long slotId) {
        final AtomicReference<LiquidSplashAd> loaded = new AtomicReference<>();
        AdxRun.CALLS.clear();
        AdTool.getAdTool().getAdxManager().loadSplashAd(new LiquidAdSlot.Builder().setSlotId(slotId).build(), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                AdxRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                loaded.set(ad);
                AdxRun.CALLS.add("load");
            }
        }, 0);
        Wait.until(() -> !AdxRun.CALLS.isEmpty());
        if (loaded.get() == null) {
            return null;
        }
        loaded.get().setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdSkip() {
                AdxRun.CALLS.add("skip");
            }

            @Override
            public void onAdClick(View view) {
                AdxRun.CALLS.add("click");
            }

            @Override
            public void onAdShow(View view) {
                AdxRun.CALLS.add("show");
            }
        });
        View view = loaded.get().getView();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        return view;
    }

    @Test
    public void inAFreshProcessTheSplashShowsItsPictureCountsDownAndReportsClickTimeOverOrSkip() throws Exception {
        AdxRun.start(false);
        ServerStandIn.Bid picture = ServerStandIn.Bid.own("6");
        picture.video = false;
        ServerStandIn.BIDS.put(501L, Arrays.asList(picture));

        View clicked = load(501);
        TextView jump = (TextView) clicked.findViewById(R.id.splash_jump_button);
        // The countdown label starts at 5.
        assertEquals("跳过 5", jump.getText().toString());
        ImageView image = (ImageView) clicked.findViewById(R.id.splash_image);
        // The picture loads asynchronously; once it is a BitmapDrawable it has been decoded.
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
        Wait.clock(Duration.ofMillis(1000));
        // One second of clock takes the label from 5 to 4.
        assertEquals("跳过 4", jump.getText().toString());
        image.performClick();
        assertEquals(X5WebViewActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("load", "show", "click"), AdxRun.CALLS);

        load(501);
        // Six seconds outlast the five-second countdown, and the listener hears skip, which is
        // also how a time over reaches it.
        Wait.clock(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("load", "show", "skip"), AdxRun.CALLS);

        View skipped = load(501);
        skipped.findViewById(R.id.splash_jump_button).performClick();
        // Pressing the jump button gives the same skip entry as the time over; only the LogStore
        // counts at the end tell the two apart.
        assertEquals(Arrays.asList("load", "show", "skip"), AdxRun.CALLS);

        ServerStandIn.BIDS.put(502L, Arrays.asList(ServerStandIn.Bid.placeholder("__sdk__tt", "t-1")));
        load(502);
        // A __sdk__tt placeholder as the first bid ends in error -1 here.
        assertEquals(Arrays.asList("error:-1"), AdxRun.CALLS);
        // a first bid with no link that is not a placeholder either: an error, as for no bid
        ServerStandIn.BIDS.put(503L, Arrays.asList(ServerStandIn.Bid.placeholder("dsp_x", "x-1")));
        load(503);
        assertEquals(Arrays.asList("error:60009"), AdxRun.CALLS);

        // one fill and one show per splash, a time over and a skip
        Wait.until(() -> LogStore.events("adx_timeover").size() == 1 && LogStore.events("adx_skip").size() == 1);
        // Only the three picture splashes filled and showed, and the two error slots add neither;
        // of the five loads made in all, at least four logged adx_real_slot.
        assertEquals(3, LogStore.events("adx_fill").size());
        assertEquals(3, LogStore.events("adx_show").size());
        assertTrue(LogStore.events("adx_real_slot").size() >= 4);
    }
}
