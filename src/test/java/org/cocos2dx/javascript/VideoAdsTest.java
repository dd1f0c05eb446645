/*
 * Sets a remote ad config that assigns the interstitial slot to ks, then consents. It fails the
 * first reward video by making tt and gdt error, and shows a reward video, a full-screen video and
 * an interstitial, closing each one. The game must receive exactly the error, reward and close
 * calls, in that order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import standin.NetworkStandIns;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoAdsTest {

    @Test
    public void rewardFullScreenAndInterstitialAdsTellTheGameTheirRewardAndClose() throws Exception {
        AppStart.launch();
        // the interstitial slot's pick is ks, whose show takes the activity on screen at the consent
        ServerStandIn.adConfig = JSON.parseObject("{\"sl\":[{\"id\":10007,\"so\":[{\"id\":\"ks\",\"si\":\"k-10007\",\"pos\":1,\"w\":1}]}]}");
        AppStart.consent();
        // Calls from launch and consent are cleared, so the list below holds only the ad calls.
        CocosJavascriptJavaBridge.EVALUATED.clear();
        NetworkStandIns.set("tt", NetworkStandIns.Answer.ERROR, 0);
        NetworkStandIns.set("gdt", NetworkStandIns.Answer.ERROR, 0);
        // With both networks erroring, this reward video only reports onRewardVideoError.
        JavaScriptHelper.showRewardVideoAd();
        ShadowLooper.idleMainLooper();
        // Networks answer normally again for the ads that follow.
        NetworkStandIns.reset();
        JavaScriptHelper.showRewardVideoAd();
        closeTheAd();
        JavaScriptHelper.showFullScreenVideoAd();
        closeTheAd();
        JavaScriptHelper.showInteractionAd();
        closeTheAd();
        // Compared with equals on the whole list, so order matters and an extra call fails the
        // test.
        assertTrue(CocosJavascriptJavaBridge.EVALUATED.toString(), CocosJavascriptJavaBridge.EVALUATED.equals(Arrays.asList(
                "window.callAndroid.onRewardVideoError()",
                "window.callAndroid.onRewardVideoReward()", "window.callAndroid.onRewardVideoClose()",
                "window.callAndroid.onFullScreenVideoClose()", "window.callAndroid.onInteractionAdClose()")));
    }

    /** The ad is on screen (a full-screen dialog); the player closes it. */
    private static void closeTheAd() {
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the dialog is the player's close, and it must send the matching close call.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }
}
