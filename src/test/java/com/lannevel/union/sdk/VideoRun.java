package com.lannevel.union.sdk;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.g.is.AppReportEngine;
import com.lannevel.adx.sdk.UnionCustomController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.ServerStandIn;
import standin.Wait;

/** What the video tests of the union SDK share: the start through AdUnionTool.init, loads, shows and the events. */
final class VideoRun {
    /** Each call a listener got, in order, as "name" or "name:value". */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();
    static Activity activity;

    private VideoRun() {
    }

    /** A waterfall entry: network, unit, layer, cpm (yuan), video type (null: reward). */
    static String so(String net, String unit, int pos, String cpm, String type) {
        return "{\"id\":\"" + net + "\",\"si\":\"" + unit + "\",\"pos\":" + pos + ",\"vt\":600000,\"cpm\":\"" + cpm + "\""
                + (type == null ? "" : ",\"type\":\"" + type + "\"") + "}";
    }

    static String bso(String net, String unit) {
        return "{\"id\":\"" + net + "\",\"si\":\"" + unit + "\",\"vt\":600000}";
    }

    /** Server, report engine and the ad config "as", then AdUnionTool.init with every network's app id and an activity. */
    static void start(String as) throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        CALLS.clear();
        AppReportEngine.initialize(RuntimeEnvironment.getApplication(), new AppReportEngine.CBuilder()
                .setProject("game").setLogStoreName("events").setChannel("c1"));
        ServerStandIn.adConfig = JSON.parseObject(as);
        Map<String, String> ids = new HashMap<>();
        for (String net : new String[]{"gdt", "tt", "ks", "ssp", "noah", "op", "hw", "iqy", "mea"}) {
            ids.put(net, net + "-app");
        }
        ids.put("pdd", "pdd-app&pdd-key");
        ids.put("smb", "smb-app&smb-key");
        AdUnionTool.getAdTool().init(RuntimeEnvironment.getApplication(), "c1", false, false, ids, new UnionCustomController() {
            @Override
            public void onInitEnd(String net) {
                CALLS.add("init:" + net);
            }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static UnionRewardVideoAd loadReward(long slotId) {
        final AtomicReference<UnionRewardVideoAd> loaded = new AtomicReference<>();
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        CALLS.add("error:" + code);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        loaded.set(ad);
                    }
                });
        Wait.until(() -> loaded.get() != null || CALLS.toString().contains("error"));
        return loaded.get();
    }

    /** Shows the ad with a recording listener, waits for its reward, then closes it (the SDK's screen). */
    static void showReward(UnionRewardVideoAd ad) {
        CALLS.clear();
        ad.setUnionRewardAdInteractionListener(new Recorder());
        ad.showRewardVideoAd(activity);
        Wait.until(() -> CALLS.contains("reward:true"));
        closeScreen();
    }

    static UnionFullScreenVideoAd loadFullScreen(long slotId) {
        final AtomicReference<UnionFullScreenVideoAd> loaded = new AtomicReference<>();
        CALLS.clear();
        AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        CALLS.add("error:" + code);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        loaded.set(ad);
                    }
                });
        Wait.until(() -> loaded.get() != null || CALLS.toString().contains("error"));
        return loaded.get();
    }

    /** Shows the ad with a recording listener, waits for its show, then closes the screen it put up. */
    static void showFullScreen(UnionFullScreenVideoAd ad) {
        CALLS.clear();
        ad.setUnionFullScreenAdInteractionListener(new Recorder());
        ad.showFullScreenVideoAd(activity);
        Wait.until(() -> CALLS.contains("show"));
        closeScreen();
    }

    /** Closes the screen the shown ad put up and waits for the ad's close. */
    private static void closeScreen() {
        ShadowDialog.getLatestDialog().dismiss();
        Wait.until(() -> CALLS.contains("close"));
    }

    /** The show listener of both video kinds: each call goes into CALLS. */
    private static final class Recorder implements UnionRewardVideoAd.UnionRewardAdInteractionListener,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener {
        @Override
        public void onAdShow() {
            CALLS.add("show");
        }

        @Override
        public void onAdVideoBarClick() {
            CALLS.add("click");
        }

        @Override
        public void onAdClose() {
            CALLS.add("close");
        }

        @Override
        public void onVideoComplete() {
            CALLS.add("complete");
        }

        @Override
        public void onVideoError() {
            CALLS.add("video_error");
        }

        @Override
        public void onSkippedVideo() {
            CALLS.add("skip");
        }

        @Override
        public void onRewardVerify(boolean verify, int adIndex, int amount, String name) {
            CALLS.add("reward:" + verify);
        }

        @Override
        public void onRewardVerify(boolean verify, int amount, String name) {
            CALLS.add("reward:" + verify);
        }
    }
}
