/*
 * Checks a reward slot with two bidding queues next to its waterfall, plus the "04" slot 201. The
 * bso bidders ks and gdt join the waterfall's tt in the main cache, and the bson bidder pdd fills
 * the new cache. The load serves the highest price; the winner hears win together with the next
 * price, and each loser hears loss. After the countdown the new queue bids again, and slot 201
 * ends up with three of its four ads.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevel.union.sdk.bidding.AdPreloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.NetworkStandIns;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class VideoBiddingTest {

    /**
     * Like cached in UnionRewardVideoTest, but takes the cache map and treats a missing slot as
     * empty, because the new cache may have no entry for it.
     */
    static List<String> cached(Map<Long, List<UnionRewardVideoAd>> cache, long slotId) {
        List<String> list = new ArrayList<>();
        List<UnionRewardVideoAd> ads = cache.get(slotId);
        for (UnionRewardVideoAd ad : ads == null ? new ArrayList<UnionRewardVideoAd>() : new ArrayList<>(ads)) {
            list.add(ad.source() + ":" + ad.getCpm());
        }
        return list;
    }

    @Test
    public void bothQueuesAndThe04RoundsBidTheHighestPriceWinsAndTheNetworksHearWinAndLoss() throws Exception {
        // Bid prices 5000, 3000 and 4000 show up in the caches as cpm 50.00, 30.00 and 40.00.
        NetworkStandIns.set("ks", NetworkStandIns.Answer.FILL, 5000);
        NetworkStandIns.set("gdt", NetworkStandIns.Answer.FILL, 3000);
        NetworkStandIns.set("pdd", NetworkStandIns.Answer.FILL, 4000);
        // the new queue bids again after bst + rand(bbt - bst) - brt = 2 s, once (bmc); the "04" slot retries once
        VideoRun.start("{\"sid_n\":101,\"bidding_slot_id\":201,\"brc\":{\"bbt\":3,\"bst\":2,\"brt\":0,\"bmc\":1},\"sl\":["
                + "{\"id\":101,\"cache_size\":1,\"so\":[" + VideoRun.so("tt", "t-101", 1, "10", null) + "],"
                + "\"bso\":[" + VideoRun.bso("ks", "k-b") + "," + VideoRun.bso("gdt", "g-b") + "],\"bson\":[" + VideoRun.bso("pdd", "p-n") + "]},"
                + "{\"id\":201,\"cache_size\":4,\"retry_count\":1,\"so\":[" + VideoRun.so("iqy", "i-201", 1, "20", null) + ","
                + VideoRun.so("smb", "s-201", 2, "15", null) + "," + VideoRun.so("hw", "h-201", 3, "12", null) + ","
                + VideoRun.so("noah", "n-201", 4, "11", null) + "]}]}");
        Wait.until(() -> cached(AdPreloader.rewardVideoCache, 101).size() == 3 && cached(AdPreloader.newRewardVideoCache, 101).size() == 1
                && cached(AdPreloader.rewardVideoCache, 201).size() == 3);
        // The bidders sort by price ahead of tt's fixed 10: ks 50.00, gdt 30.00, then tt.
        assertEquals(Arrays.asList("ks:50.00", "gdt:30.00", "tt:10"), cached(AdPreloader.rewardVideoCache, 101));
        assertEquals(Arrays.asList("pdd:40.00"), cached(AdPreloader.newRewardVideoCache, 101));

        UnionRewardVideoAd ad = VideoRun.loadReward(101);
        assertEquals("ks:50.00", ad.source() + ":" + ad.getCpm());
        // ks's win notice carries its own 5000 and the next best price, pdd's 4000 from the other
        // queue; pdd's loss carries 5000, and gdt's loss is matched only on the win price it
        // names.
        assertEquals("ks:win:5000,4000", NetworkStandIns.NOTICES.get(0));
        assertEquals("pdd:loss:5000", NetworkStandIns.NOTICES.get(1));
        assertTrue(NetworkStandIns.NOTICES.get(2), NetworkStandIns.NOTICES.get(2).matches("gdt:loss:.*winPrice=5000.0.*"));
        // After the load only tt is left in the main cache, and the new cache is empty as well.
        assertEquals(Arrays.asList("tt:10"), cached(AdPreloader.rewardVideoCache, 101));
        assertEquals(Arrays.asList(), cached(AdPreloader.newRewardVideoCache, 101));

        // the countdown ends: the new queue bids again
        Wait.clock(Duration.ofSeconds(3));
        Wait.until(() -> cached(AdPreloader.newRewardVideoCache, 101).size() == 1);
        // three "04" rounds (the first and two retries, one per missing ad) and no fourth: noah is never asked
        assertEquals(Arrays.asList("iqy:20", "smb:15", "hw:12"), cached(AdPreloader.rewardVideoCache, 201));
    }
}
