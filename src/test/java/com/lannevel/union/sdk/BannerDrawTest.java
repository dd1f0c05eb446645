/*
 * Drives banner slot 601 and draw slot 701 through a config built by PlacementRun, switching each
 * network's answer with NetworkStandIns to steer which source fills. banner() loads one banner and
 * attaches listeners that log to PlacementRun.CALLS. Each banner is then shown by attaching its
 * view to the activity, clicked, and closed or disliked. The draw ad is loaded after its first
 * layer errors and is checked for show and click.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.entity.BannerAdImpl;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class BannerDrawTest {

    /**
     * Clears CALLS, loads slot 601, and waits for the first callback. It then hooks show, click,
     * close and dislike into CALLS and renders the ad. The dislike value is logged as
     * "dislike:value", and the onShow and onCancel callbacks log nothing.
     */
    private static UnionBannerAd banner() {
        final UnionBannerAd[] got = new UnionBannerAd[1];
        PlacementRun.CALLS.clear();
        AdUnionTool.getAdTool().loadBannerAd(new UnionAdSlot.Builder().setSlotId(601).build(), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                got[0] = ads.get(0);
                PlacementRun.CALLS.add("load:" + ads.get(0).getAdInfo().source);
            }
        });
        Wait.until(() -> !PlacementRun.CALLS.isEmpty());
        got[0].setInteractionListener(new UnionBannerAd.InteractionListener() {
            @Override
            public void onAdShow() {
                PlacementRun.CALLS.add("show");
            }

            @Override
            public void onAdClose() {
                PlacementRun.CALLS.add("close");
            }

            @Override
            public void onAdClick() {
                PlacementRun.CALLS.add("click");
            }
        });
        got[0].setDislikeCallback(new UnionBannerAd.DislikeCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                PlacementRun.CALLS.add("dislike:" + value);
            }

            @Override
            public void onCancel() {
            }
        });
        got[0].render();
        return got[0];
    }

    @Test
    public void bannersShowClickCloseAndDislikeAndTheDrawViewShowsAndClicks() throws Exception {
        // tt is the banner slot's pick (gdt weighs 0) and the draw slot's second layer
        Activity activity = PlacementRun.start(PlacementRun.config(
                PlacementRun.slot(601, "", new String[]{"tt:t-601:1:30:1", "gdt:g-601:2:20:0"}, null),
                PlacementRun.slot(701, ",\"wf_slot_type\":1", new String[]{"ks:k-701:1:30", "tt:t-701:2:20"}, null)));
        // With tt answering no fill, the first banner falls through to gdt, as the "load:gdt"
        // entry shows.
        NetworkStandIns.set("tt", Answer.NO_FILL, 0);
        UnionBannerAd gdt = banner();
        // its exposure preloads the slot's waterfall, where tt now fills
        NetworkStandIns.set("tt", Answer.FILL, 0);
        ViewGroup screen = new android.widget.LinearLayout(activity);
        activity.setContentView(screen);
        // Attaching the banner to the activity's content view is what leads to the "show" callback
        // awaited next.
        screen.addView(gdt.getView());
        Wait.until(() -> PlacementRun.CALLS.contains("show"));
        ((ViewGroup) gdt.getView()).getChildAt(0).performClick();
        ((UnifiedBannerView) gdt.getView()).close();
        // The gdt banner's click goes to the first child of its view, and the close is invoked on
        // the UnifiedBannerView itself.
        assertEquals(Arrays.asList("load:gdt", "show", "click", "close"), PlacementRun.CALLS);

        // banner() clears CALLS, so this list only holds the tt banner's calls.
        UnionBannerAd tt = banner();
        screen.addView(tt.getView());
        Wait.until(() -> PlacementRun.CALLS.contains("show"));
        // The tt banner is clicked on its root view. Its dislike is fired through the express ad
        // inside BannerAdImpl, and the value "seen" reaches onSelected.
        tt.getView().performClick();
        ((TTNativeExpressAd) ((BannerAdImpl) tt).expressAd).dislike(0, "seen");
        assertEquals(Arrays.asList("load:tt", "show", "click", "dislike:seen"), PlacementRun.CALLS);

        // Slot 701 lists ks at 30 and then tt at 20. With ks erroring, the draw ad comes from tt
        // at cpm 20.
        NetworkStandIns.set("ks", Answer.ERROR, 0);
        final UnionDrawVideoAd[] draw = new UnionDrawVideoAd[1];
        PlacementRun.CALLS.clear();
        AdUnionTool.getAdTool().loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(701).build(), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                draw[0] = ads.get(0);
                PlacementRun.CALLS.add("load:" + ads.get(0).getSource() + ":" + ads.get(0).getCpm());
            }
        });
        Wait.until(() -> !PlacementRun.CALLS.isEmpty());
        draw[0].setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
                PlacementRun.CALLS.add("click");
            }

            @Override
            public void onAdShow(View view, int type) {
                PlacementRun.CALLS.add("show");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                PlacementRun.CALLS.add("renderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        View view = draw[0].getDrawView();
        // The draw view is placed on screen before render, so the show can be reported once it
        // renders.
        activity.setContentView(view);
        draw[0].render();
        Wait.until(() -> PlacementRun.CALLS.contains("show"));
        // A click on the action button inside the draw view reports onAdClick.
        view.findViewById(R.id.btn_video_ad_action).performClick();
        assertEquals(Arrays.asList("load:tt:20", "show", "click"), PlacementRun.CALLS);
    }
}
