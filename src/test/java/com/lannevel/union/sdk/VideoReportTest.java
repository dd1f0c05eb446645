package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.report.AdEventReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LogStore;
import standin.NetworkStandIns;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class VideoReportTest {

    /** The names of the events in the log store that are among these, in the order they came. */
    static List<String> names(String... among) {
        // Reads every request sent to a /logstores/ path in arrival order, takes the __logs__
        // array of each body and keeps the event names that are among the given ones, in order;
        // other names are left out and duplicates are kept.
        List<String> found = new ArrayList<>();
        for (ServerStandIn.Received r : ServerStandIn.received("/logstores/")) {
            JSONArray logs = JSON.parseObject(r.body).getJSONArray("__logs__");
            for (int i = 0; i < logs.size(); i++) {
                if (Arrays.asList(among).contains(logs.getJSONObject(i).getString("event_name"))) {
                    found.add(logs.getJSONObject(i).getString("event_name"));
                }
            }
        }
        return found;
    }

    @Test
    public void aWaterfallAndAShowReachTheLogStoreAndAListedErrorIsADropThatLeavesTheUnitOut() throws Exception {
        // gdt has no fill and ks answers with an error, so tt fills the slot.
        NetworkStandIns.set("gdt", NetworkStandIns.Answer.NO_FILL, 0);
        NetworkStandIns.set("ks", NetworkStandIns.Answer.ERROR, 0);
        // ks's error 40001 is listed (ermr): a drop; one drop (dpCnt) leaves the unit out of the waterfall
        VideoRun.start("{\"sid_n\":101,\"drop_switch\":true,\"ermr\":[{\"id\":\"ks\",\"msg\":[\"40001\"]}],\"drid\":[{\"id\":\"ks\",\"dpCnt\":1}],"
                + "\"sl\":[{\"id\":101,\"cache_size\":1,\"so\":[" + VideoRun.so("gdt", "g-101", 1, "40", null) + ","
                + VideoRun.so("ks", "k-101", 2, "30", null) + "," + VideoRun.so("tt", "t-101", 3, "10", null) + "]}]}");
        // Waits until the preload has put one ad in the cache for slot 101, its cache_size.
        Wait.until(() -> AdPreloader.rewardVideoCache.containsKey(101L) && AdPreloader.rewardVideoCache.get(101L).size() == 1);
        VideoRun.showReward(VideoRun.loadReward(101));
        Wait.until(() -> LogStore.events("ad_real_slot_union").size() == 2 && !LogStore.events("ad_exposure").isEmpty());

        // The first waterfall lists all three units; after ks's listed error counts as one drop,
        // the second one leaves k-101 out.
        assertEquals(Arrays.asList("g-101,k-101,t-101,", "g-101,t-101,"), LogStore.values("ad_real_slot_union", "unitId_list"));
        assertEquals(Arrays.asList("k-101"), LogStore.values("ad_drop_thrid", "unitId"));
        assertEquals(Arrays.asList("ad_fill", "ad_touch", "ad_show", "ad_impress", "ad_complete", "ad_reward", "ad_close", "ad_exposure", "ad_fill"),
                names("ad_fill", "ad_touch", "ad_show", "ad_impress", "ad_complete", "ad_reward", "ad_close", "ad_exposure"));
        // Both fills, the preload and the refill after the show, come from tt.
        assertEquals(Arrays.asList("tt", "tt"), LogStore.values("ad_fill", "source"));

        // a flush with no slot sends each cached slot id's own unit ids
        for (String unit : new String[]{"u-901", "u-902a", "u-902b"}) {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(unit.startsWith("u-901") ? 901 : 902).build();
            slot.setUnitId(unit);
            // The units of slots 901 and 902 are cached for bidding under tt.
            AdEventReporter.cacheSlotForBidding(slot, "tt", true);
        }
        AdEventReporter.reportRealSlotUnion(null);
        // Each slot id's units are joined with a trailing comma in the order they were cached, so
        // slot 902 gives u-902a,u-902b,.
        Wait.until(() -> LogStore.values("ad_real_slot_union", "unitId_list").containsAll(Arrays.asList("u-901,", "u-902a,u-902b,")));
    }
}
