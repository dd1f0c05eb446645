/*
 * Checks AdUnionTool.init through VideoRun.start. The three video slots named in the config (101,
 * 102 and the slot_buff entry 103) end up preloaded, 102 in the full-screen cache because its
 * entry has type fs. One ad_init event is logged for each of the eleven networks, and only tt
 * reports its init end to the custom controller. The exchange config is fetched once, and the SDK
 * tracks the test's activity.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

import standin.LogStore;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class UnionInitTest {

    @Test
    public void initStartsEveryNetworkAndTheExchangeTracksTheActivityAndPreloadsTheVideoSlots() throws Exception {
        VideoRun.start("{\"sid_n\":101,\"sid_f\":102,\"slot_buff\":[103],\"sl\":["
                + "{\"id\":101,\"cache_size\":1,\"so\":[" + VideoRun.so("tt", "t-101", 1, "30", null) + "]},"
                + "{\"id\":102,\"cache_size\":1,\"so\":[" + VideoRun.so("gdt", "g-102", 1, "20", "fs") + "]},"
                + "{\"id\":103,\"cache_size\":1,\"so\":[" + VideoRun.so("ks", "k-103", 1, "25", null) + "]}]}");
        Wait.until(() -> AdPreloader.rewardVideoCache.containsKey(101L) && AdPreloader.rewardVideoCache.containsKey(103L)
                && AdPreloader.fullScreenCache.containsKey(102L));
        // The inits log asynchronously, so the test waits for at least eleven ad_init events
        // before comparing; the sorted set ignores their order and any repeats.
        Wait.until(() -> LogStore.values("ad_init", "source").size() >= 11);
        assertEquals(new TreeSet<>(Arrays.asList("gdt", "tt", "ks", "ssp", "noah", "op", "pdd", "hw", "smb", "iqy", "mea")),
                new TreeSet<>(LogStore.values("ad_init", "source")));
        assertEquals(Arrays.asList("init:tt"), VideoRun.CALLS);
        assertEquals(1, ServerStandIn.received("/adx/config").size());
        assertSame(VideoRun.activity, UnionActivityUtils.getInstance().getCurrentActivity());
    }
}
