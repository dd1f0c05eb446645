package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.gdt.AdxAdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class SerialFallbackTest {

    /**
     * Blocks until some recorded call starts with the kind prefix, so the next load starts only
     * after this one has reported; matching the prefix covers both the load and the error outcome.
     */
    private static void await(String kind) {
        Wait.until(() -> PlacementRun.CALLS.stream().anyMatch(c -> c.startsWith(kind)));
    }

    @Test
    public void withNothingCachedEachKindTriesTheNextNetworkAndTheLastErrorReachesTheCaller() throws Exception {
        // tt is each slot's pick; its backups (bsl) are gdt then ks; all fail, ks last with no fill (its loader: -1, no data)
        String[] rw = {"tt:t-801:1:30:1:rw", "gdt:g-801:2:20:0:rw", "ks:k-801:3:10:0:rw"};
        String[] fs = {"tt:t-802:1:30:1:fs", "gdt:g-802:2:20:0:fs", "ks:k-802:3:10:0:fs"};
        // Slot 803 is given neither list and serves the feed, banner, interstitial, splash and
        // draw loads below; slot 804 holds only an adx entry, used by the exchange half of the
        // test.
        PlacementRun.start(PlacementRun.config(PlacementRun.slot(801, "", rw, null),
                PlacementRun.slot(802, "", fs, null), PlacementRun.slot(803, "", null, null),
                PlacementRun.slot(804, "", new String[]{"adx:a-804:1:30:1:rw"}, null)));
        // tt and gdt answer with an error and ks with no fill, all with zero delay, so every chain
        // ends in failure. The expected list shows which outcome is passed on: reward and
        // full-screen end on ks's -1, and the kinds that retry once end on gdt's 40001.
        NetworkStandIns.set("tt", Answer.ERROR, 0);
        NetworkStandIns.set("gdt", Answer.ERROR, 0);
        NetworkStandIns.set("ks", Answer.NO_FILL, 0);

        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(801).build(), reward());
        await("reward");
        // Inline full-screen listener that records full:error:code or full:load in the same shared
        // list, so await("full") can find it.
        AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(802).build(), new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("full:error:" + code);
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                PlacementRun.CALLS.add("full:load");
            }
        });
        await("full");
        // feed, banner, interstitial and splash retry once, tt failing over to gdt, whose error ends it
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(803).build(), feed());
        await("feed");
        // Banner, interstitial and splash reuse slot 803, and each records under its own prefix so
        // their outcomes stay apart in CALLS.
        AdUnionTool.getAdTool().loadBannerAd(new UnionAdSlot.Builder().setSlotId(803).build(), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("banner:error:" + code);
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                PlacementRun.CALLS.add("banner:load");
            }
        });
        await("banner");
        AdUnionTool.getAdTool().loadInteractionAd(new UnionAdSlot.Builder().setSlotId(803).build(), new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("interstitial:error:" + code);
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                PlacementRun.CALLS.add("interstitial:load");
            }
        });
        await("interstitial");
        // onTimeout is recorded as well, so a splash that timed out instead of erroring would show
        // up as splash:timeout and fail the list comparison.
        AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot.Builder().setSlotId(803).build(), 3, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("splash:error:" + code);
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                PlacementRun.CALLS.add("splash:load");
            }

            @Override
            public void onTimeout() {
                PlacementRun.CALLS.add("splash:timeout");
            }

            @Override
            public void onZoomOut() {
            }
        });
        await("splash");
        // draw goes round tt, gdt, ks and stops after the second failure
        AdUnionTool.getAdTool().loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(803).build(), draw());
        await("draw");
        // An exact list checks both the order of the kinds and that each load produced exactly one
        // callback; a second error from any chain would add an entry and fail.
        assertEquals(Arrays.asList("reward:error:-1", "full:error:-1", "feed:error:40001", "banner:error:40001",
                "interstitial:error:40001", "splash:error:40001", "draw:error:-1"), PlacementRun.CALLS);

        // the ad exchange as the pick (the reward slot's adx entry) and each kind that its loader takes: one
        // request each to /adx/ad, and the exchange's ad as that kind's ad
        ServerStandIn.BIDS.put(804L, Arrays.asList(ServerStandIn.Bid.own("30")));
        // Cleared so the three exchange outcomes are compared on their own.
        PlacementRun.CALLS.clear();
        UnionAdSlot adx = new UnionAdSlot.Builder().setSlotId(804).setAdCount(1).build();
        AdUnionTool.getAdTool().loadRewardVideoAd(adx, reward());
        // Feed and draw go straight to AdxAdLoader rather than through AdUnionTool, all three
        // loads sharing the same one-ad slot.
        AdxAdLoader.loadFeed(adx, feed(), null);
        AdxAdLoader.loadDrawVideo(adx, draw(), null);
        // The three loads may finish in any order, so the wait is on the count and the comparison
        // uses sorted sets.
        Wait.until(() -> PlacementRun.CALLS.size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("reward:load:adx", "feed:load:adx", "draw:load:adx")), new TreeSet<>(PlacementRun.CALLS));
        // Three requests mean each load asked the exchange exactly once.
        assertEquals(3, ServerStandIn.received("/adx/ad").size());
    }

    /**
     * Reward listener recording reward:error:code, or reward:load plus the ad's source, which the
     * exchange half expects to be adx.
     */
    private static UnionRewardVideoAd.UnionRewardVideoAdListener reward() {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("reward:error:" + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                PlacementRun.CALLS.add("reward:load:" + ad.source());
            }
        };
    }

    /**
     * Feed listener recording the first ad's source; it reads index 0, so an onLoad with an empty
     * list would throw inside the callback.
     */
    private static UnionFeedAd.UnionFeedAdListener feed() {
        return new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("feed:error:" + code);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                PlacementRun.CALLS.add("feed:load:" + ads.get(0).getSource());
            }
        };
    }

    /**
     * Draw listener built like feed(), also reading only the first ad's source.
     */
    private static UnionDrawVideoAd.UnionDrawVideoAdListener draw() {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("draw:error:" + code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                PlacementRun.CALLS.add("draw:load:" + ads.get(0).getSource());
            }
        };
    }
}
