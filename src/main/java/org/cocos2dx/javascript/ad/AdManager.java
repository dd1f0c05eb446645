package org.cocos2dx.javascript.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.melneza.baseutils.GlobalConfig;

import org.cocos2dx.javascript.BaseApplication;
import org.cocos2dx.javascript.box.utils.ActivityManagerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's front to the ad SDK (AdUnionTool, which starts the ad exchange and the network SDKs):
 * it starts the SDK with this app's network app ids and loads the app's ads by its ad ids (the ad
 * exchange's slot ids). Feed and banner ads are handed to the caller to put on screen; the splash,
 * reward video, full-screen video and interstitial show themselves. When a splash ends, in any
 * way, the local broadcast splash_ad_close tells the game.
 */
public class AdManager {

    /** The app's ad ids. */
    private static final int AD_ID_IMG = 10001;
    private static final int AD_ID_BANNER = 10002;
    /**
     * The cold-start splash. 10004 is the one for a return to the game.
     */
    private static final int AD_ID_SPLASH = 10003;
    private static final int AD_ID_HOT_SPLASH = 10004;
    private static final int AD_ID_REWARD = 10005;
    private static final int AD_ID_FULL_SCREEN = 10006;
    private static final int AD_ID_INTERACTION = 10007;

    /** This app's id at each ad network (placeholders here, like the manifest's SDK keys). */
    private static final Map<String, String> APP_IDS = new HashMap<>();

    static {
        APP_IDS.put("tt", "5400001");
        APP_IDS.put("gdt", "1200001");
        APP_IDS.put("ks", "900001");
        APP_IDS.put("ssp", "b400001");
        APP_IDS.put("noah", "noah-wscnw");
        APP_IDS.put("op", "30000001");
        APP_IDS.put("pdd", "pdd-wscnw&pdd-wscnw-key");
        APP_IDS.put("hw", "hw-wscnw");
        APP_IDS.put("smb", "40001&smb-wscnw-key");
        APP_IDS.put("iqy", "iqy-wscnw");
        APP_IDS.put("mea", "600001");
    }

    private static final AdManager INSTANCE = new AdManager();

    public interface OnImgAdListener {
        void onAdShow(UnionFeedAd unionFeedAd);

        void onError();
    }

    public interface OnBannerAdListener {
        void onAdShow(UnionBannerAd unionBannerAd);

        void onError();
    }

    public interface OnSplashAdListener {
        /** The splash ended (after a skip, a time-over or an error); the container may go. */
        void onAdFinish();

        void onAdShow();

        void onAdSkip();

        void onAdTimeOver();

        void onError();
    }

    /** The outcome of a full-screen ad: a reward earned (reward video only), the ad closed, or no ad. */
    public interface OnVideoAdListener {
        void onReward();

        void onClose();

        void onError();
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public static int getAdIdImg() {
        return AD_ID_IMG;
    }

    public static int getAdIdSplash() {
        return AD_ID_SPLASH;
    }

    public static int getHotAdIdSplash() {
        return AD_ID_HOT_SPLASH;
    }

    /** Starts the ad SDK, the ad exchange and the network SDKs (once). */
    public void init() {
        // The SDK follows the activities from its start on; it is told the one already on screen.
        Activity current = ActivityManagerUtils.getInstance().getCurrentActivity();
        // Without this the SDK would know of no activity until the next one resumed.
        if (current != null) {
            UnionActivityUtils.getInstance().onActivityResumed(current);
        }
        // The channel name is read again at each init.
        AdUnionTool.getAdTool().init(BaseApplication.mApplication, GlobalConfig.instance().getChannelName(),
                GlobalConfig.LOG_ENABLE, false, APP_IDS, null);
    }

    /** Fills the SDK's feed cache for the ad id, which the next feed load takes first. */
    public void preLoadNativeAd(int adId) {
        // Fills only this ad id's cache. showNativeAd always loads 10001, so only a preload of
        // that id is taken by it.
        AdPreloader.getInstance().preloadFeedWf(slot(adId));
    }

    /** A feed ad sized for width x height pixels. */
    public void showNativeAd(int width, int height, OnImgAdListener listener) {
        UnionAdSlot slot = slot(AD_ID_IMG);
        // The pixel sizes are turned into dp for the express view.
        slot.setExpressViewWidth(UIUtils.px2dip(context(), width));
        slot.setExpressViewHeight(UIUtils.px2dip(context(), height));
        loadNativeAd(slot, listener);
    }

    /** A feed ad as wide as the screen. */
    public void showNativeAd(OnImgAdListener listener) {
        loadNativeAd(slot(AD_ID_IMG), listener);
    }

    private void loadNativeAd(UnionAdSlot slot, final OnImgAdListener listener) {
        AdUnionTool.getAdTool().loadFeedAd(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError();
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                // An empty list counts as an error, so the listener hears onError rather than
                // nothing.
                if (ads == null || ads.isEmpty()) {
                    listener.onError();
                } else {
                    // Only the first ad is used, as the slot asks for one.
                    listener.onAdShow(ads.get(0));
                }
            }
        });
    }

    /** A banner ad sized for width x height pixels. */
    public void showBannerViewAd(int width, int height, final OnBannerAdListener listener) {
        UnionAdSlot slot = slot(AD_ID_BANNER);
        slot.setExpressViewWidth(UIUtils.px2dip(context(), width));
        slot.setExpressViewHeight(UIUtils.px2dip(context(), height));
        AdUnionTool.getAdTool().loadBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError();
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    listener.onError();
                } else {
                    listener.onAdShow(ads.get(0));
                }
            }
        });
    }

    /**
     * Loads a splash ad and shows it in the container (emptied of an earlier splash first), which
     * leaves bottom pixels of the screen below it. The slot's own time-out applies.
     */
    public static void loadSplashAd(int adId, int bottom, final RelativeLayout container, final OnSplashAdListener listener) {
        // An earlier splash is cleared so two are never stacked.
        container.removeAllViews();
        UnionAdSlot slot = slot(adId);
        // Screen height less bottom: a 2340 px screen with bottom 340 leaves 2000 px for the ad,
        // then turned into dp.
        slot.setExpressViewHeight(UIUtils.px2dip(context(), UIUtils.getScreenHeightInPx(context()) - bottom));
        AdUnionTool.getAdTool().loadSplashAd(slot, 0, new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public boolean isSupportZoomOut() {
                // The splash does not shrink into a corner. Should onZoomOut still come, it ends
                // the splash like a skip.
                return false;
            }

            @Override
            public void onError(int code, String message) {
                // onError, then onAdFinish and the broadcast, so the game hears of every failed
                // splash.
                listener.onError();
                splashEnded(listener);
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                boolean shown = AdUnionTool.getAdTool().showSplashAd(ad, container, new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClick(View view) {
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onAdSkip();
                        splashEnded(listener);
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdTimeOver();
                        splashEnded(listener);
                    }
                });
                // An ad that loaded but could not be shown ends the splash as an error.
                if (!shown) {
                    onError(0, "not shown");
                }
            }

            @Override
            public void onTimeout() {
                // A load time-out reaches the listener as onError, with no call of its own.
                onError(0, "time-out");
            }

            @Override
            public void onZoomOut() {
                splashEnded(listener);
            }
        });
    }

    /**
     * onAdFinish comes first. Then splash_ad_close goes to receivers in this process only, through
     * LocalBroadcastManager.
     */
    private static void splashEnded(OnSplashAdListener listener) {
        listener.onAdFinish();
        LocalBroadcastManager.getInstance(context()).sendBroadcast(new Intent("splash_ad_close"));
    }

    /** Loads a reward video and shows it over the activity. */
    public void showRewardVideoAd(final Activity activity, final OnVideoAdListener listener) {
        // Each call is a new load; no ad is kept between shows.
        AdUnionTool.getAdTool().loadRewardVideoAd(slot(AD_ID_REWARD), new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError();
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // The listener is set before the show, so no event of the show is missed.
                ad.setUnionRewardAdInteractionListener(new VideoShowListener(listener));
                ad.showRewardVideoAd(activity);
            }
        });
    }

    /** Loads a full-screen video and shows it over the activity. */
    public void showFullScreenVideoAd(final Activity activity, final OnVideoAdListener listener) {
        AdUnionTool.getAdTool().loadFullScreenVideoAd(slot(AD_ID_FULL_SCREEN), new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError();
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                ad.setUnionFullScreenAdInteractionListener(new VideoShowListener(listener));
                ad.showFullScreenVideoAd(activity);
            }
        });
    }

    /**
     * The show listener of both video kinds: the close and a video error reach the game's listener,
     * and a verified reward of a reward video.
     */
    private static final class VideoShowListener implements UnionRewardVideoAd.UnionRewardAdInteractionListener,
            UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener {
        private final OnVideoAdListener listener;

        VideoShowListener(OnVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {
            // The close is reported for either video kind.
            listener.onClose();
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
            listener.onError();
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int adIndex, int rewardAmount, String rewardName) {
            // Only a verified reward counts. A false verify reports nothing.
            if (rewardVerify) {
                listener.onReward();
            }
        }

        /**
         * Reports nothing, so the reward reaches the game only through the overload with adIndex.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }
    }

    /** Loads an interstitial, which shows itself over the activity on screen. */
    public void showInteractionAd(final OnVideoAdListener listener) {
        AdUnionTool.getAdTool().loadInteractionAd(slot(AD_ID_INTERACTION), new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError();
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    listener.onError();
                    return;
                }
                UnionInteractionAd ad = ads.get(0);
                // The listener is set before render(), which shows the ad. A render failure counts
                // as an error.
                ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
                    @Override
                    public void onAdClick(View view) {
                    }

                    @Override
                    public void onAdShow(View view) {
                    }

                    @Override
                    public void onAdClose() {
                        listener.onClose();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        listener.onError();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }
                });
                ad.render();
            }
        });
    }

    /**
     * One ad per load, to match the use of only the first result.
     */
    private static UnionAdSlot slot(int adId) {
        return new UnionAdSlot.Builder().setSlotId(adId).setAdCount(1).build();
    }

    /**
     * The application, which is null until BaseApplication.onCreate runs.
     */
    private static Context context() {
        return BaseApplication.mApplication;
    }
}
