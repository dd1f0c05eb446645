/*
 * Checks that feed slot 501's waterfall moves on when its first layer, gdt, errors and loads one
 * ad from tt at cpm 20. The test then renders that ad into the activity and confirms the order
 * exposure, click, dislike in PlacementRun.CALLS.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.NetworkStandIns;
import standin.NetworkStandIns.Answer;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void theWaterfallPassesAFailureOnAndTheFeedViewShowsReportsClickAndDislike() throws Exception {
        Activity activity = PlacementRun.start(PlacementRun.config(PlacementRun.slot(501, "",
                new String[]{"gdt:g-501:1:30", "tt:t-501:2:20"}, null)));
        // gdt, the layer at position 1, is set to error, so the only fill can come from tt at
        // position 2.
        NetworkStandIns.set("gdt", Answer.ERROR, 0);
        final UnionFeedAd[] got = new UnionFeedAd[1];
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(501).setAdCount(1).build(), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                PlacementRun.CALLS.add("error:" + code);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                got[0] = ads.get(0);
                PlacementRun.CALLS.add("load:" + ads.size() + ":" + ads.get(0).getSource() + ":" + ads.get(0).getCpm());
            }
        });
        Wait.until(() -> !PlacementRun.CALLS.isEmpty());
        // "load:1:tt:20" reads as one ad, from tt, at cpm 20.
        assertEquals(Arrays.asList("load:1:tt:20"), PlacementRun.CALLS);

        UnionFeedAd ad = got[0];
        ad.setInteractionListener(new UnionFeedAd.InteractionListener() {
            @Override
            public void onAdClick() {
                PlacementRun.CALLS.add("click");
            }

            @Override
            public void onAdExposure() {
                PlacementRun.CALLS.add("exposure");
            }

            @Override
            public void onRenderFail(int code, String msg) {
                PlacementRun.CALLS.add("renderFail");
            }
        });
        ad.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onCancel() {
                PlacementRun.CALLS.add("cancel");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                PlacementRun.CALLS.add("dislike:" + value);
            }

            @Override
            public void onRefuse() {
            }
        });
        // The ad is rendered before its view is read, and the view is made the activity's content
        // so exposure is reported.
        ad.render();
        View view = ad.getView();
        activity.setContentView(view);
        Wait.until(() -> PlacementRun.CALLS.contains("exposure"));
        view.performClick();
        // The dislike goes through the underlying TT express ad and arrives at onSelected with the
        // value "not interested". onRefuse logs nothing, and cancel is never triggered here.
        ad.getTtNativeExpressAd().dislike(1, "not interested");
        assertEquals(Arrays.asList("load:1:tt:20", "exposure", "click", "dislike:not interested"), PlacementRun.CALLS);
    }
}
