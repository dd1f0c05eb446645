package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.g.is.AppReportEngine;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.NetworkStandIns;
import standin.ServerStandIn;
import standin.Wait;

/** What the placement tests share: the start (server, report engine, AdUnionTool with the config "as"), an activity, and the calls seen. */
final class PlacementRun {
    /** Each call a listener got, in order, as "name" or "name:value". */
    static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private PlacementRun() {
    }

    /** Starts the SDK with the config "as" (JSON); the networks are started on the main thread as init does. */
    static Activity start(String as) throws Exception {
        ServerStandIn.start();
        ServerStandIn.reset();
        NetworkStandIns.reset();
        CALLS.clear();
        Application app = RuntimeEnvironment.getApplication();
        AppReportEngine.initialize(app, new AppReportEngine.CBuilder().setProject("game").setLogStoreName("events").setChannel("c1"));
        ServerStandIn.adConfig = JSON.parseObject(as);
        Map<String, String> appIds = new HashMap<>();
        for (String net : new String[]{"gdt", "tt", "ks", "ssp"}) {
            appIds.put(net, net + "-app");
        }
        AdUnionTool.getAdTool().init(app, "c1", false, false, appIds, null);
        // the config answer is handled off the main thread; asking the manager for its config before the answer is
        // stored would have it read the old one and keep that over the new, so the stored answer's mark is awaited
        for (int round = 0; !configured(); round++) {
            try {
                Wait.until(PlacementRun::configured);
            } catch (AssertionError timedOut) {
                if (round == 2) {
                    throw timedOut;
                }
            }
        }
        GdtAdHelper.initSdk(app, "gdt-app");
        TtAdLoader.init(app, "tt-app", false, null);
        KsAdLoader.initSdk(app, "ks-app", false);
        SspAdManager.initSdk(app, "ssp-app", false);
        Wait.until(() -> true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static boolean configured() {
        return "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).getString("ad_config_callback", ""));
    }

    /** A config slot: "so" entries as "net:unit:pos:cpm[:weight[:type]]", "bso" entries as "net:unit". */
    static String slot(long id, String extra, String[] so, String[] bso) {
        StringBuilder b = new StringBuilder("{\"id\":" + id + extra + ",\"so\":[");
        for (int i = 0; so != null && i < so.length; i++) {
            String[] p = so[i].split(":");
            b.append(i > 0 ? "," : "").append("{\"id\":\"").append(p[0]).append("\",\"si\":\"").append(p[1])
                    .append("\",\"pos\":").append(p[2]).append(",\"cpm\":\"").append(p[3]).append("\",\"vt\":600000,\"w\":").append(p.length > 4 ? p[4] : "1")
                    .append(p.length > 5 ? ",\"type\":\"" + p[5] + "\"" : "").append("}");
        }
        b.append("],\"bso\":[");
        for (int i = 0; bso != null && i < bso.length; i++) {
            String[] p = bso[i].split(":");
            b.append(i > 0 ? "," : "").append("{\"id\":\"").append(p[0]).append("\",\"si\":\"").append(p[1]).append("\",\"vt\":600000}");
        }
        return b.append("]}").toString();
    }

    /** The config "as" with the slots. */
    static String config(String... slots) {
        return "{\"sid_n\":0,\"sid_f\":0,\"aids\":[{\"id\":\"gdt\",\"ai\":\"gdt-app\"}],\"bsl\":{\"tt\":[\"__sdk__gdt\",\"__sdk__ks\"]},"
                + "\"sl\":[" + String.join(",", slots) + "]}";
    }

    /** Records an interstitial's show, click and close in CALLS. */
    static UnionInteractionAd.InteractionListener interaction() {
        return new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                CALLS.add("click");
            }

            @Override
            public void onAdShow(View view) {
                CALLS.add("show");
            }

            @Override
            public void onAdClose() {
                CALLS.add("close");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                CALLS.add("renderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        };
    }

    /** Clicks the ad in the full-screen dialog on top, then closes it. */
    static void clickAndClose() {
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0).performClick();
        d.dismiss();
        Wait.until(() -> !d.isShowing());
    }
}
