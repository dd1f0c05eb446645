/*
 * Checks that interstitial slot 301 fills its waterfall cache and bidding cache through
 * preloading, then hands out the best-priced ad. take() loads one ad and records the source and
 * cpm it got. Showing, clicking and closing that ad starts another preload, which tops the
 * waterfall cache up. The following take() then gets a waterfall ad.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;


import com.lannevel.union.sdk.bidding.AdPreloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /**
     * Clears CALLS, loads one ad and waits for the first callback. It returns null if that
     * callback was an error.
     */
    private static UnionInteractionAd take(UnionAdSlot slot) {
        final UnionInteractionAd[] got = new UnionInteractionAd[1];
        PlacementRun.CALLS.clear();
        AdUnionTool.getAdTool().loadInteractionAd(slot, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                got[0] = ads.get(0);
                PlacementRun.CALLS.add("load:" + ads.get(0).getSource() + ":" + ads.get(0).getCpm());
            }
        });
        Wait.until(() -> !PlacementRun.CALLS.isEmpty());
        return got[0];
    }

    @Test
    public void waterfallRetryAndBiddingFillTheCacheAndTheBestShows() throws Exception {
        // tt (first layer) has no fill, gdt (second) fills at 20; the ks bidding answers 25 yuan;
        // layers past pre_index 1 want a retry, which runs the waterfall once more
        PlacementRun.start(PlacementRun.config(PlacementRun.slot(301, ",\"cache_size\":3,\"pre_index\":1,\"retry_count\":1",
                new String[]{"tt:t-301:1:30", "gdt:g-301:2:20"}, new String[]{"ks:k-301"})));
        NetworkStandIns.set("tt", Answer.NO_FILL, 3000);
        // ks fills with 2500, which take() later reports as cpm "25.00". The win notice
        // "ks:win:2500,2000" uses the same scale, so gdt's 20 appears as 2000.
        NetworkStandIns.set("ks", Answer.FILL, 2500);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(301).setAdCount(1).build();
        AdPreloader.getInstance().preloadInteractionAdWf(slot);
        // Waits for two gdt entries, one from the first waterfall pass and one from the retry, and
        // for a bidding entry.
        Wait.until(() -> AdPreloader.interactionCache.containsKey(301L) && AdPreloader.interactionCache.get(301L).size() == 2
                && AdPreloader.biddingInteractionCache.containsKey(301L));

        UnionInteractionAd best = take(slot);
        // The ks bid at 25.00 outranks the cached gdt ads at 20, so it is the one handed out.
        assertEquals(Arrays.asList("load:ks:25.00"), PlacementRun.CALLS);
        assertEquals(Arrays.asList("ks:win:2500,2000"), NetworkStandIns.NOTICES);
        best.setInteractionListener(PlacementRun.interaction());
        best.render();
        Wait.until(() -> PlacementRun.CALLS.contains("show"));
        // Turning ks to no fill before the close keeps the preload that follows from adding a
        // bidding ad.
        NetworkStandIns.set("ks", Answer.NO_FILL, 0);
        PlacementRun.clickAndClose();
        assertEquals(Arrays.asList("load:ks:25.00", "show", "click", "close"), PlacementRun.CALLS);

        // the close preloads the slot again: its waterfall tops the cache up with one more gdt ad
        Wait.until(() -> AdPreloader.interactionCache.get(301L).size() == 3);
        take(slot);
        // Only waterfall ads remain after the ks ad was taken, so the next take gets gdt at 20.
        assertEquals(Arrays.asList("load:gdt:20"), PlacementRun.CALLS);
    }
}
