/*
 * Defines a splash ad that wraps one network's splash object, plus the listener that loadSplash
 * reports to. AdPreloader collects splash results for each slot in separate bidding and waterfall
 * caches. isValidAd treats any non-null splash ad as showable, since the interface has no validity
 * check.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.elravo.api.SplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.entity.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告
 */
public interface UnionSplashAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    InteractionListener getInteractionListener();

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd);

    KsSplashScreenAd getKsSplashAd();

    SplashAd getNoahSplashAd();

    void setNoahSplashAd(SplashAd splashAd);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAD);

    CSJSplashAd getTTSplashAd();

    interface UnionSplashAdListener {
        boolean isSupportZoomOut();

        void onError(int code, String message);

        void onLoad(UnionSplashAd ad);

        /**
         * Called when the load ends with no ad, and also when a single request would start after
         * the splash time budget is already used up.
         */
        void onTimeout();

        void onZoomOut();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
