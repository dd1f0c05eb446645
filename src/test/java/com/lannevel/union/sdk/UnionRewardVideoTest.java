/*
 * Checks one reward slot's waterfall and its cycle of load, show and preload again. With ks
 * erroring, a cache size of two and two requests per round, the cache ends up holding gdt and then
 * pdd. The load hands out gdt and leaves pdd. The show records show, complete, reward and close,
 * and the close refills the cache to the same two ads and logs the close and the impression.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.bidding.AdPreloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogStore;
import standin.NetworkStandIns;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class UnionRewardVideoTest {

    /**
     * Lists the slot's cached ads as source:cpm in cache order; the list is copied before the loop
     * so preloads running alongside don't disturb it, and a slot with no entry makes the copy
     * throw.
     */
    static List<String> cached(long slotId) {
        List<String> list = new ArrayList<>();
        for (UnionRewardVideoAd ad : new ArrayList<>(AdPreloader.rewardVideoCache.get(slotId))) {
            list.add(ad.source() + ":" + ad.getCpm());
        }
        return list;
    }

    @Test
    public void theWaterfallCachesBestFirstAndTheShowRewardsClosesReportsAndPreloadsAgain() throws Exception {
        NetworkStandIns.set("ks", NetworkStandIns.Answer.ERROR, 0);
        NetworkStandIns.set("baidu", NetworkStandIns.Answer.NO_FILL, 0);
        VideoRun.start("{\"sid_n\":101,\"sl\":[{\"id\":101,\"cache_size\":2,\"wf_req_count\":2,\"so\":["
                + VideoRun.so("gdt", "g-101", 1, "35", null) + "," + VideoRun.so("ks", "k-101", 2, "30", null) + ","
                + VideoRun.so("ssp", "b-101", 3, "25", null) + "," + VideoRun.so("pdd", "p-101", 4, "10", null) + "]}]}");
        Wait.until(() -> AdPreloader.rewardVideoCache.containsKey(101L) && AdPreloader.rewardVideoCache.get(101L).size() == 2);
        // The cpm forms differ: gdt's keeps the config's "35" while pdd's shows two decimals, so
        // each expected string copies its own form.
        assertEquals(Arrays.asList("gdt:35", "pdd:10.00"), cached(101));

        UnionRewardVideoAd ad = VideoRun.loadReward(101);
        assertEquals("gdt:35", ad.source() + ":" + ad.getCpm());
        // Loading takes the best ad out of the cache, leaving only pdd behind.
        assertEquals(Arrays.asList("pdd:10.00"), cached(101));
        VideoRun.showReward(ad);
        assertEquals(Arrays.asList("show", "complete", "reward:true", "close"), VideoRun.CALLS);
        // the close preloads the slot again: the best layer fills the cache up
        Wait.until(() -> AdPreloader.rewardVideoCache.get(101L).size() == 2);
        assertEquals(Arrays.asList("gdt:35", "pdd:10.00"), cached(101));
        // The close is reported asynchronously, so the test waits for an ad_close event before
        // checking that the impression was logged with source gdt.
        Wait.until(() -> !LogStore.events("ad_close").isEmpty());
        assertTrue(LogStore.values("ad_impress", "source").contains("gdt"));
    }
}
