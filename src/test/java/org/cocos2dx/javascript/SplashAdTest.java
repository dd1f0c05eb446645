/*
 * After consent, drives splash ads through JavaScriptHelper.loadNewSplash. It covers a tt ad that
 * ends after its 5 s, a gdt ad used when tt has no fill, a run where no network fills, and a run
 * with no answer in time. In each case splash_view must hide at the right moment and
 * onSplashAdFinish must reach the game exactly once. The helper idles the main looper and counts
 * those calls in CocosJavascriptJavaBridge.EVALUATED.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alrara.game.R;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

import standin.NetworkStandIns;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void theSplashCoversTheGameUntilItsAdEndsFailsOrFiveSecondsPassWithoutOne() throws Exception {
        Activity activity = AppStart.launch().get();
        AppStart.consent();
        ViewGroup splash = activity.findViewById(R.id.splash_view);

        // The second argument is the bottom margin, 200 here.
        JavaScriptHelper.loadNewSplash(1, 200); // cold: a tt ad, over after its 5 s
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(200, ((ViewGroup.MarginLayoutParams) splash.getLayoutParams()).bottomMargin);
        assertEquals(1, splash.getChildCount());
        // The ad's 5 s run ends and the splash hides.
        Wait.clock(Duration.ofSeconds(5));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(1, finished());

        NetworkStandIns.set("tt", NetworkStandIns.Answer.NO_FILL, 0); // hot: a gdt ad, skipped
        JavaScriptHelper.loadNewSplash(2, 0);
        Wait.clock(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        // 4900 + 200 = 5100 ms, past the 5 s limit.
        Wait.clock(Duration.ofMillis(200));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(2, finished());

        NetworkStandIns.set("gdt", NetworkStandIns.Answer.NO_FILL, 0); // no ad at all
        JavaScriptHelper.loadNewSplash(1, 0);
        ShadowLooper.idleMainLooper();
        // With no fill from either network, the splash hides at once.
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(3, finished());

        // A 6000 ms answer delay is longer than the 5 s limit.
        NetworkStandIns.answerDelay = 6000; // no answer within 5 s
        JavaScriptHelper.loadNewSplash(1, 0);
        Wait.clock(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(0, splash.getChildCount()); // no earlier ad in it
        // 4900 + 100 = 5000 ms, so the limit hides the splash.
        Wait.clock(Duration.ofMillis(100));
        assertEquals(View.GONE, splash.getVisibility());
        // Two splash ads were shown and one error was tracked over the four runs.
        Wait.until(() -> AppStart.tracked("b_ad_splash") == 2 && AppStart.tracked("b_ad_splash_error") == 1);
    }

    /** How often the game heard that the splash ended. */
    private static int finished() {
        // Posted JS calls run before they are counted.
        ShadowLooper.idleMainLooper();
        // The expected call starts with a space, matching the exact string the shell sends.
        return Collections.frequency(CocosJavascriptJavaBridge.EVALUATED, " window.callAndroid.onSplashAdFinish()");
    }
}
