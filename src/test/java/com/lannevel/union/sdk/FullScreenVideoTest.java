package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import com.lannevel.union.sdk.bidding.AdPreloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogStore;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    /**
     * Reads a copy of the slot's cache list so the preloader can change it meanwhile. A slot with
     * no list gives an empty result.
     */
    static List<String> cached(long slotId) {
        List<String> list = new ArrayList<>();
        List<UnionFullScreenVideoAd> ads = AdPreloader.fullScreenCache.get(slotId);
        for (UnionFullScreenVideoAd ad : ads == null ? new ArrayList<UnionFullScreenVideoAd>() : new ArrayList<>(ads)) {
            list.add(ad.source() + ":" + ad.getAdInfo().cpm);
        }
        return list;
    }

    @Test
    public void fullScreenAndExpressAreCachedBestFirstShownRewardedAndALowCpmCloseMakesTheHighPriceRequest() throws Exception {
        // slot 102: a full-screen video (tt) and an express full-screen (gdt, "frw"); 103 a full-screen draw ("drw");
        // 104 caches nothing (direct loads); 301 is the highest slot, whose layers above lcpc the high-price request
        // asks; any play time rewards
        VideoRun.start("{\"sid_f\":102,\"slot_buff\":[103],\"highest_slot_id\":301,\"lcpc\":25,\"lrqc\":1,\"full_reward_time\":0,\"sl\":["
                + "{\"id\":102,\"cache_size\":2,\"so\":[" + VideoRun.so("tt", "t-102", 1, "20", "fs") + ","
                + VideoRun.so("gdt", "g-102", 2, "12", "frw") + "," + VideoRun.so("ks", "k-102", 3, "8", "fs") + "]},"
                + "{\"id\":103,\"cache_size\":1,\"so\":[" + VideoRun.so("tt", "t-103", 1, "15", "drw") + "]},"
                + "{\"id\":104,\"cache_size\":0,\"so\":[" + VideoRun.so("tt", "t-104", 1, "9", "frw") + "]},"
                + "{\"id\":301,\"cache_size\":1,\"so\":[" + VideoRun.so("ks", "k-301", 1, "60", null) + ","
                + VideoRun.so("iqy", "i-301", 2, "40", null) + "," + VideoRun.so("op", "o-301", 3, "10", null) + "]}]}");
        // the full-screen draw entry is loaded as a full-screen video
        Wait.until(() -> cached(102).size() == 2 && cached(103).size() == 1);
        // Slot 103's only entry is the full-screen draw, cached as a full-screen video.
        assertEquals(Arrays.asList("tt:15"), cached(103));
        // Slot 102 caches best first: tt 20 before gdt 12. cache_size 2 leaves ks 8 out.
        assertEquals(Arrays.asList("tt:20", "gdt:12"), cached(102));
        // Each load takes the head of the cache.
        UnionFullScreenVideoAd video = VideoRun.loadFullScreen(102);
        UnionFullScreenVideoAd express = VideoRun.loadFullScreen(102);
        assertEquals("tt:20 gdt:12", video.source() + ":" + video.getAdInfo().cpm + " " + express.source() + ":" + express.getAdInfo().cpm);
        // with the cache empty the ads are loaded now, video and express, with no error reported
        assertEquals("tt", VideoRun.loadFullScreen(102).source());
        assertEquals("tt", VideoRun.loadFullScreen(104).source());

        VideoRun.showFullScreen(video);
        // full_reward_time 0 makes the reward true even though the video closes.
        assertEquals(Arrays.asList("show", "complete", "reward:true", "close"), VideoRun.CALLS);
        // its cpm 20 is at or below lcpc, lrqc times in a row: the top layers of 301 above 25 (ks, iqy) are asked
        Wait.until(() -> AdPreloader.highPriceRewardCache.containsKey(301L));
        assertEquals("ks:60", AdPreloader.highPriceRewardCache.get(301L).get(0).source() + ":" + AdPreloader.highPriceRewardCache.get(301L).get(0).getCpm());
        VideoRun.showFullScreen(express);
        // The express ad reports no "complete".
        assertEquals(Arrays.asList("show", "reward:true", "close"), VideoRun.CALLS);
        // The cache refills to two after both shows, each show logs one ad_close, and no ad_error
        // is logged.
        Wait.until(() -> cached(102).size() == 2 && LogStore.values("ad_close", "slot_id").size() == 2);
        assertEquals(Arrays.asList(), LogStore.values("ad_error", "slot_id"));
    }
}
