package org.cocos2dx.javascript;

import android.app.Activity;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.melneza.baseutils.SharePreferenceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.ad.AdManager;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

/**
 * The bridge the game's JavaScript calls (jsb.reflection.callStaticMethod on its public static
 * methods). It holds the game's activity; each entry runs on the main thread, and results go back to
 * the game as calls on window.callAndroid.
 */
public class JavaScriptHelper {
    private static final JavaScriptHelper INSTANCE = new JavaScriptHelper();

    /** 1: a back press first offers the GDT open-or-install dialog (AppActivity.dispatchKeyEvent). */
    public static int isShowGdtDialog = 0;

    private AppActivity activity;

    public static JavaScriptHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Must be the game's AppActivity, and must be set before any entry is called, because every
     * entry runs on it.
     */
    public void setContext(Activity activity) {
        this.activity = (AppActivity) activity;
    }

    /**
     * Runs on the calling thread. Only ad id 10001 fills the cache that showNativeAd takes from.
     */
    public static void preLoadImgAd(int adId) {
        AdManager.getInstance().preLoadNativeAd(adId);
    }

    /**
     * The player agreed to the privacy terms: this is kept (is_first_enter false, which the crash
     * report and the customer chat wait for) and the SDKs start.
     */
    public static void initSdk() {
        // Saved on the calling thread, before the SDKs start on the main one.
        SharePreferenceUtil.saveBoolean("file_user_data", "is_first_enter", false);
        onMain(() -> INSTANCE.activity.initSdk());
    }

    /** A splash ad over the game; isHotStart 2 on a return to the game. */
    public static void loadNewSplash(int isHotStart, int bottom) {
        onMain(() -> INSTANCE.activity.loadNewSplash(isHotStart, bottom));
    }

    /** Results: onRewardVideoReward(), onRewardVideoClose(), onRewardVideoError(). */
    public static void showRewardVideoAd() {
        onMain(() -> AdManager.getInstance().showRewardVideoAd(INSTANCE.activity, toGame("RewardVideo")));
    }

    /** Results: onFullScreenVideoClose(), onFullScreenVideoError(). */
    public static void showFullScreenVideoAd() {
        onMain(() -> AdManager.getInstance().showFullScreenVideoAd(INSTANCE.activity, toGame("FullScreenVideo")));
    }

    /** Results: onInteractionAdClose(), onInteractionAdError(). */
    public static void showInteractionAd() {
        // An interstitial never earns a reward, so onInteractionAdReward is never called.
        onMain(() -> AdManager.getInstance().showInteractionAd(toGame("InteractionAd")));
    }

    /** Asks WeChat for a login; its answer reaches the game as onGetWechatCode('code'). */
    public static void wxLogin() {
        onMain(() -> {
            // Marks the pending WeChat request as a login for the reply.
            Constants.mWXFrom = "login";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat hands state back with its answer.
            req.state = "wscnw_login";
            new WxUtils(INSTANCE.activity).getApi().sendReq(req);
        });
    }

    private static void onMain(Runnable runnable) {
        INSTANCE.activity.runOnUiThread(runnable);
    }

    /**
     * Each result becomes window.callAndroid.on + ad + event: a reward for "RewardVideo" calls
     * onRewardVideoReward().
     */
    private static AdManager.OnVideoAdListener toGame(final String ad) {
        return new AdManager.OnVideoAdListener() {
            @Override
            public void onReward() {
                evalString("window.callAndroid.on" + ad + "Reward()");
            }

            @Override
            public void onClose() {
                evalString("window.callAndroid.on" + ad + "Close()");
            }

            @Override
            public void onError() {
                evalString("window.callAndroid.on" + ad + "Error()");
            }
        };
    }

    private static void evalString(final String js) {
        // The script engine runs on the game thread, so calls reach it from there whatever thread
        // the result came in on.
        CocosHelper.runOnGameThread(() -> CocosJavascriptJavaBridge.evalString(js));
    }
}
