/*
 * Drives the feed ad container through AppActivity after consent. showAdImg places the ad at the
 * given margins and width, and showAdImg2 sets only the top margin, with left 50 and full width.
 * Hiding and showing again reuses the loaded ad. After a dislike, the container is left invisible
 * and empty until the next show loads a new ad at the same place. A later placement is kept
 * through hide and show. When every network errors, nothing is shown and an error event is
 * tracked.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alrara.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.NetworkStandIns;

@RunWith(RobolectricTestRunner.class)
public class FeedAdTest {

    @Test
    public void aFeedAdShowsWhereTheGameSaysHidesComesBackAndADislikeHidesIt() throws Exception {
        Activity activity = AppStart.launch().get();
        AppStart.consent();
        ViewGroup feed = activity.findViewById(R.id.express_container_img);

        // Per the assertion, left margin 40, top margin 200 and width 1000 come from these
        // arguments.
        AppActivity.showAdImg(40, 200, 40, 0, 1000, 300);
        ShadowLooper.idleMainLooper();
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        assertEquals("40,200,1000", at.leftMargin + "," + at.topMargin + "," + at.width);
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(1, feed.getChildCount());
        AppActivity.hideAdImg();
        assertEquals(View.GONE, feed.getVisibility());
        AppActivity.showAdImg(); // the same ad again, no new load
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(1, feed.getChildCount());
        AppActivity.removeAdImg();
        assertEquals(0, feed.getChildCount());

        AppActivity.showAdImg2(300);
        ShadowLooper.idleMainLooper();
        at = (RelativeLayout.LayoutParams) feed.getLayoutParams();
        // -1 is MATCH_PARENT, so showAdImg2 fills the width with a left margin of 50.
        assertEquals("50,300,-1", at.leftMargin + "," + at.topMargin + "," + at.width);
        feed.getChildAt(0).performLongClick(); // the player dislikes it
        // After a dislike the container is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, feed.getVisibility());
        assertEquals(0, feed.getChildCount());
        AppActivity.showAdImg(); // after a dislike: a new ad at the same place
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(1, feed.getChildCount());
        // that dislike is over: a later ad, hidden and shown again, stays where the game put it
        AppActivity.showAdImg(40, 200, 40, 0, 1000, 300);
        ShadowLooper.idleMainLooper();
        AppActivity.hideAdImg();
        AppActivity.showAdImg();
        // The top margin from the last showAdImg call survives the hide and show; it does not fall
        // back to the disliked ad's 300.
        assertEquals(200, ((RelativeLayout.LayoutParams) feed.getLayoutParams()).topMargin);

        NetworkStandIns.set("tt", NetworkStandIns.Answer.ERROR, 0);
        NetworkStandIns.set("gdt", NetworkStandIns.Answer.ERROR, 0);
        AppActivity.showAdImg2(300);
        ShadowLooper.idleMainLooper();
        // With tt and gdt both failing, no view is added.
        assertEquals(0, feed.getChildCount());
        // Loads come from 459, 473, 480, 485 and 493, which makes 5; the first four showed an ad
        // and the last failed once.
        standin.Wait.until(() -> AppStart.tracked("b_ad_feed_load") == 5 && AppStart.tracked("b_ad_feed") == 4
                && AppStart.tracked("b_ad_feed_error") == 1);
    }
}
