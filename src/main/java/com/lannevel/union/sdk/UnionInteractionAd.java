/*
 * Defines an interstitial ad that may wrap a network interstitial or full-screen object, with
 * render, resume and release steps and its load and interaction callbacks. AdPreloader keeps
 * waterfall and bidding interstitials in separate per-slot caches, both ordered by ComparatorSort.
 * takeInteractionAd returns the best valid ad of either cache and tells the networks of the other
 * bidding ads that they lost.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.entity.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * 插屏广告
 */
public interface UnionInteractionAd {
    AdInfo getAdInfo();

    ExpressInterstitialAd getBdExpressInterstitialAd();

    String getCacheTime();

    String getCpm();

    String getId();

    InteractionListener getInteractionListener();

    KsInterstitialAd getKsInterstitialAd();

    String getSource();

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    String getTitle();

    int getType();

    /**
     * AdCacheStore.hasSameMaterial compares this object by reference with a freshly loaded one, so
     * the same network object is not cached twice.
     */
    UnifiedInterstitialAD getUnifiedInterstitialAD();

    String getWfSort();

    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo adInfo);

    void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd);

    void setInteractionListener(InteractionListener interactionListener);

    void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD);

    String source();

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
