package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.manager.LiquidAdManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LogStore;
import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * Records each callback in AdxRun.CALLS so the test can wait for an outcome. For example,
     * sid_n 7 and sid_f 8 give success:7,8.
     */
    private static ConfigBackListener recorder() {
        return new ConfigBackListener() {
            @Override
            public void onSuccess(long sidN, long sidF) {
                AdxRun.CALLS.add("success:" + sidN + "," + sidF);
            }

            @Override
            public void onFailed() {
                AdxRun.CALLS.add("failed");
            }
        };
    }

    @Test
    public void uploadConfigStoresParsesAndAnswersQueriesAndAFailedAnswerKeepsTheLastGoodOne() throws Exception {
        AdxRun.start(false);
        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        // the bundled config answers the defaults
        assertEquals(1, manager.getRetryCount(101));
        assertEquals(3500, manager.getSlotTimeout(101));
        assertEquals("tt", manager.chooseAdSource(101));
        assertTrue(manager.getBsoList(101).isEmpty());

        ServerStandIn.encryptConfig = true;
        ServerStandIn.adConfig = JSON.parseObject("{\"sid_n\":7,\"sid_f\":8,\"aids\":[{\"id\":\"gdt\",\"ai\":\"1101\"}],"
                + "\"forbid_perm\":false,\"sl\":[{\"id\":101,\"retry_count\":3,\"timeout\":2000,"
                + "\"so\":[{\"id\":\"gdt\",\"si\":\"g-101\",\"pos\":2,\"vt\":600,\"cpm\":\"12\",\"w\":1}],"
                + "\"bso\":[{\"id\":\"ks\",\"si\":\"k-101\",\"vt\":300}]}]}");
        manager.uploadConfig(recorder());
        Wait.until(() -> AdxRun.CALLS.contains("success:7,8"));
        assertEquals(3, manager.getRetryCount(101));
        assertEquals(2000, manager.getSlotTimeout(101));
        // gdt is now the only source listed for slot 101, so it is the one chosen.
        assertEquals("gdt", manager.chooseAdSource(101));
        assertEquals("g-101", manager.getAdUnitId(101, "gdt"));
        assertEquals("k-101", manager.getBsoList(101).get(0).getSi());
        assertEquals("12", manager.getWfSoList(101).get(0).getCpm());
        assertEquals("1101", manager.getAppIds().get("gdt"));
        assertEquals("1101", AdConfig.getMediaId(RuntimeEnvironment.getApplication(), "gdt"));
        assertFalse(manager.isForbidPerm());
        // lc is 1 on this first upload and 2 on the second below.
        assertEquals("1", ServerStandIn.received("/adx/config").get(0).query.get("lc"));

        // no config for the app: onFailed, and a fresh process still reads the last good config
        ServerStandIn.adConfig = null;
        manager.uploadConfig(recorder());
        Wait.until(() -> AdxRun.CALLS.contains("failed"));
        assertEquals("2", ServerStandIn.received("/adx/config").get(1).query.get("lc"));
        // Dropping the in-memory config makes the manager read the stored copy, which still holds
        // retry count 3 and unit g-101.
        LiquidAdManagerImpl.getInstance().adConfig = null;
        assertEquals(3, manager.getRetryCount(101));
        assertEquals("g-101", manager.getAdUnitId(101, "gdt"));
    }

    @Test
    public void unitSlotConfigIsFetchedDecryptedAndReadAgainFromTheStoreAndAFailedAnswerKeepsIt() throws Exception {
        AdxRun.start(false);
        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        // 100 is the request limit before any unit config is fetched.
        assertEquals(100, manager.getReqLimit());
        ServerStandIn.unitConfig = JSON.parseObject("{\"reqLimit\":5,\"pauseTime\":60,\"unitIds\":[\"u1\",\"u2\"],"
                + "\"errControl\":[{\"name\":\"gdt\",\"count\":3,\"time\":10}]}");
        AdTool.getAdTool().loadAdSlotConfig();
        Wait.until(() -> manager.getReqLimit() == 5);
        assertEquals(60, manager.getPauseTime());
        assertEquals("u2", manager.getUnitIds().get(1));
        assertEquals(3, manager.getErrControl("gdt").count);
        // a fresh process reads the stored answer; a failed answer keeps it
        ServerStandIn.unitConfig = null;
        AdTool.getAdTool().loadAdSlotConfig();
        // Waits for the log store to record status 3 for adx_slot_config, because the request
        // limit stays 5 either way and cannot show the failed answer arrived.
        Wait.until(() -> LogStore.values("adx_slot_config", "status").contains("3"));
        LiquidAdManagerImpl.getInstance().adUnitSlotConfig = null;
        assertEquals(5, manager.getReqLimit());
    }
}
