/*
 * Shows, hides and removes a banner through AppActivity after consent. The banner must sit at the
 * given top margin, and showing it again with no arguments must bring back the same view. A
 * dislike or close must empty or hide the container. When tt has no fill, a gdt banner is shown
 * instead, and the loads and shows are counted in the tracked events.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrara.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.NetworkStandIns;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    @Test
    public void aBannerShowsAtItsMarginsHidesComesBackAndGoesOnRemoveCloseOrDislike() throws Exception {
        Activity activity = AppStart.launch().get();
        AppStart.consent();
        ViewGroup banner = activity.findViewById(R.id.express_container_banner);

        // The second argument is the top margin, 1500 here.
        AppActivity.showBannerAd(0, 1500, 0, 0, 1080, 160);
        ShadowLooper.idleMainLooper();
        assertEquals(1500, ((ViewGroup.MarginLayoutParams) banner.getLayoutParams()).topMargin);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        AppActivity.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        // With no arguments the banner already in the container is made visible again without a
        // new load.
        AppActivity.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A long click stands for the player's dislike.
        banner.getChildAt(0).performLongClick(); // the player dislikes the tt banner
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());

        AppActivity.showBannerAd(0, 1500, 0, 0, 1080, 160);
        ShadowLooper.idleMainLooper();
        AppActivity.removeBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());

        // tt is set to no fill, so the banner comes from gdt, whose view is one level deeper in
        // the container.
        NetworkStandIns.set("tt", NetworkStandIns.Answer.NO_FILL, 0); // a gdt banner, which the player closes
        AppActivity.showBannerAd(0, 1500, 0, 0, 1080, 160);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performLongClick();
        assertEquals(View.GONE, banner.getVisibility());
        // The three shows with arguments each load and show once: 3 loads and 3 banner events.
        Wait.until(() -> AppStart.tracked("b_ad_banner_load") == 3 && AppStart.tracked("b_ad_banner") == 3);
    }
}
