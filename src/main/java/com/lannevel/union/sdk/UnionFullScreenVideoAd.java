/*
 * Defines a full-screen video ad shown on an Activity, with its load and interaction callbacks.
 * AdPreloader puts loaded ads into fullScreenCache in FullComparatorSort order and counts valid
 * ones, together with reward ads, against the slot's cache size. takeFullScreenVideoAd hands out
 * the best valid ad.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.entity.AdInfo;

/**
 * 全屏视频广告
 */
public interface UnionFullScreenVideoAd {
    String getId();

    String getCpm();

    boolean isClose();

    boolean isApp();

    /**
     * Waterfall layer as text; reloadVideo parses it and schedules a retry when it is greater than
     * the slot's wf offset.
     */
    String getWfSort();

    String getCacheTime();

    boolean isValid();

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener interactionListener);

    void showFullScreenVideoAd(Activity activity);

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String source();

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
