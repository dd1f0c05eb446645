/*
 * Defines a banner ad and its load, dislike and interaction callbacks. AdPreloader caches banners
 * for each slot, best price first by getAdInfo().cpm. The interface has no validity check, so
 * AdPreloader.isValidAd counts every non-null cached banner as showable.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.entity.AdInfo;

import java.util.List;

/**
 * Banner 广告
 */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    View getView();

    void render();

    void setDislikeCallback(DislikeCallback callback);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface UnionBannerAdListener {
        void onError(int code, String message);

        /**
         * Each ad in the list is added to the slot's banner cache in cpm order; a null list adds
         * nothing.
         */
        void onLoad(List<UnionBannerAd> ads);
    }

    interface DislikeCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();
    }
}
