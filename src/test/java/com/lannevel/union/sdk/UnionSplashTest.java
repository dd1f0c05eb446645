/*
 * Checks the splash load of a slot whose waterfall (tt, gdt) and ks entry run together under a
 * 3000 ms timeout. The best ad is delivered and ks hears its loss. The shown ad reports show,
 * click and time over. A load with nothing filling ends as a timeout, and so does one whose
 * answers come too late, which also sends no notice. load() records each listener call in
 * PlacementRun.CALLS and advances the clock in 100 ms steps until one arrives.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class UnionSplashTest {

    private static UnionSplashAd load(long slotId) {
        // One-element array so the anonymous listener can hand the loaded ad back to the caller.
        final UnionSplashAd[] got = new UnionSplashAd[1];
        PlacementRun.CALLS.clear();
        AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot.Builder().setSlotId(slotId).build(), 3, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                got[0] = ad;
                PlacementRun.CALLS.add("load:" + ad.getAdInfo().source + ":" + ad.getAdInfo().cpm);
            }

            @Override
            public void onTimeout() {
                PlacementRun.CALLS.add("timeout");
            }

            @Override
            public void onZoomOut() {
            }
        });
        // Each check moves the clock on by 100 ms, so time-based events such as the ks answer
        // after 2500 ms or the 3000 ms timeout happen while waiting.
        Wait.until(() -> {
            Wait.clock(Duration.ofMillis(100));
            return !PlacementRun.CALLS.isEmpty();
        });
        // Null when the load ended in an error or a timeout.
        return got[0];
    }

    @Test
    public void biddingAndWaterfallRunTogetherTheBestIsShownAndNoAdIsATimeOut() throws Exception {
        // The second argument adds a timeout of 3000 to the slot's JSON; the second list holds ks
        // alone.
        Activity activity = PlacementRun.start(PlacementRun.config(PlacementRun.slot(401, ",\"timeout\":3000",
                new String[]{"tt:t-401:1:30", "gdt:g-401:2:20"}, new String[]{"ks:k-401"})));
        NetworkStandIns.set("gdt", Answer.ERROR, 0);
        NetworkStandIns.set("ks", Answer.FILL, 2500);
        // tt's 30 is delivered ahead of gdt, which errors, and ks, which fills after 2500 ms; ks
        // then gets a loss notice with the text 3000,2.
        UnionSplashAd best = load(401);
        assertEquals(Arrays.asList("load:tt:30"), PlacementRun.CALLS);
        assertEquals(Arrays.asList("ks:loss:3000,2"), NetworkStandIns.NOTICES);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        PlacementRun.CALLS.clear();
        assertTrue(AdUnionTool.getAdTool().showSplashAd(best, container, new UnionSplashAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                PlacementRun.CALLS.add("show");
            }

            @Override
            public void onAdClick(View view) {
                PlacementRun.CALLS.add("click");
            }

            @Override
            public void onAdSkip() {
                PlacementRun.CALLS.add("skip");
            }

            @Override
            public void onAdTimeOver() {
                PlacementRun.CALLS.add("timeOver");
            }
        }));
        Wait.until(() -> PlacementRun.CALLS.contains("show"));
        // Clicks the first child the splash put in the container, then lets five seconds pass so
        // the splash runs until its time is over.
        container.getChildAt(0).performClick();
        Wait.clock(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("show", "click", "timeOver"), PlacementRun.CALLS);

        // nothing fills: the splash load reports the time-out
        NetworkStandIns.set("tt", Answer.NO_FILL, 0);
        NetworkStandIns.set("ks", Answer.NO_FILL, 0);
        // With tt and ks giving no fill, the load ends in the timeout alone, not an error.
        load(401);
        Wait.clock(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("timeout"), PlacementRun.CALLS);

        // the ads come after the time-out: the load is over, nothing is delivered and no network hears it won
        NetworkStandIns.set("tt", Answer.FILL, 0);
        NetworkStandIns.set("ks", Answer.FILL, 2500);
        // Every network answer is held back 4000 ms, past the 3000 ms timeout, so the fills arrive
        // only after the load is over.
        NetworkStandIns.answerDelay = 4000;
        NetworkStandIns.NOTICES.clear();
        load(401);
        // Two more seconds take the clock past the 4000 ms mark, so the late answers have come in,
        // yet only the timeout is recorded and no network hears a result.
        Wait.clock(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("timeout"), PlacementRun.CALLS);
        assertEquals(Arrays.asList(), NetworkStandIns.NOTICES);
    }
}
