/*
 * Defines a feed ad that wraps one of several network ad objects, each reached through its own
 * getter and setter, with render, resume, release, click-view and dislike hooks. AdPreloader
 * caches feed ads for each slot, best price first by getAdInfo().cpm. isValid() decides whether a
 * cached ad counts toward the slot's cache size and whether takeFeedAd may return it; invalid ones
 * are dropped and reported as cache time-outs.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elravo.api.NativeAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.entity.AdInfo;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    String getCacheTime();

    String getCpm();

    DislikeCallback getDislikeCallback();

    NativeExpressADView getGdtExpressFeedAd();

    InteractionListener getInteractionListener();

    KsFeedAd getKsFeedAd();

    NativeAd getNoahFeedAd();

    String getSource();

    ExpressResponse getSspExpressFeedAd();

    NativeResponse getSspFeedAd();

    String getTitle();

    TTNativeExpressAd getTtNativeExpressAd();

    int getType();

    View getView();

    String getWfSort();

    /**
     * An ad that reports false here is not counted when preloadFeedWf decides whether the slot's
     * cache is already full.
     */
    boolean isValid();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo adInfo);

    void setClickViews(List<View> views);

    void setDislikeCallback(DislikeCallback callback);

    void setGdtExpressFeedAd(NativeExpressADView expressADView);

    void setInteractionListener(InteractionListener listener);

    void setKsFeedAd(KsFeedAd ksFeedAd);

    void setSspFeedAd(NativeResponse response);

    void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd);

    String source();

    interface UnionFeedAdListener {
        void onError(int code, String message);

        /**
         * Each ad in the list is sorted into the slot's feed cache by cpm; a null list adds
         * nothing.
         */
        void onLoad(List<UnionFeedAd> ads);
    }

    interface DislikeCallback {
        void onShow();

        void onCancel();

        void onSelected(int position, String value, boolean enforce);

        void onRefuse();
    }

    interface InteractionListener {
        void onAdClick();

        void onAdExposure();

        void onRenderFail(int code, String msg);
    }
}
