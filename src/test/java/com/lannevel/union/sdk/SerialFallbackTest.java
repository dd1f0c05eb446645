package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class SerialFallbackTest {

    private static void await(String kind) {
        Wait.until(() -> PlacementRun.CALLS.stream().anyMatch(c -> c.startsWith(kind)));
    }

    @Test
    public void withNothingCachedEachKindTriesTheNextNetworkAndTheLastErrorReachesTheCaller() throws Exception {
        // tt is each slot's pick; its backups (bsl) are gdt then ks; all fail, ks last with no fill (its loader: -1, no data)
        String[] rw = {"tt:t-801:1:30:1:rw", "gdt:g-801:2:20:0:rw", "ks:k-801:3:10:0:rw"};
        String[] fs = {"tt:t-802:1:30:1:fs", "gdt:g-802:2:20:0:fs", "ks:k-802:3:10:0:fs"};
        PlacementRun.start(PlacementRun.config(PlacementRun.slot(801, "", rw, null),
                PlacementRun.slot(802, "", fs, null), PlacementRun.slot(803, "", null, null)));
        NetworkStandIns.set("tt", Answer.ERROR, 0);
        NetworkStandIns.set("gdt", Answer.ERROR, 0);
        NetworkStandIns.set("ks", Answer.NO_FILL, 0);

        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(801).build(), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("reward:error:" + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                PlacementRun.CALLS.add("reward:load");
            }
        });
        await("reward");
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
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(803).build(), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("feed:error:" + code);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                PlacementRun.CALLS.add("feed:load");
            }
        });
        await("feed");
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
        AdUnionTool.getAdTool().loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(803).build(), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("draw:error:" + code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                PlacementRun.CALLS.add("draw:load");
            }
        });
        await("draw");
        assertEquals(Arrays.asList("reward:error:-1", "full:error:-1", "feed:error:40001", "banner:error:40001",
                "interstitial:error:40001", "splash:error:40001", "draw:error:-1"), PlacementRun.CALLS);
    }
}
