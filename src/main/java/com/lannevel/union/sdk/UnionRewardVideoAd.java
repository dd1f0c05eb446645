/*
 * Defines a reward video ad shown on an Activity; its reward callback carries the ad index as well
 * as the amount and name. Waterfall results go into rewardVideoCache, best first via
 * ComparatorSort. takeRewardVideoAd picks the best valid ad across the slot and the bidding,
 * highest and other slots.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.entity.AdInfo;

/**
 * 激励视频广告
 */
public interface UnionRewardVideoAd {
    boolean isValid();

    String getCpm();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    UnionRewardAdInteractionListener getAdInteractionListener();

    String source();

    String getCacheTime();

    boolean isApp();

    int getProType();

    String getId();

    int getAdIndex();

    String getWfSort();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener);

    boolean isClose();

    void showRewardVideoAd(Activity activity);

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, int adIndex, int rewardAmount, String rewardName);
    }
}
