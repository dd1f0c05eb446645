/*
 * Holds the state of one video ad request. AdRequestParams.build() fills in the listeners, the two
 * counters and the buffering flag, and the caller sets the rest of the fields afterwards.
 */
package com.lannevel.union.sdk.entity;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.AdRequestCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一次视频广告请求：监听、回调和缓冲标记。isBuff 为 true 时结果交给 callback.onResult 进缓存，否则直接给监听。
 */
public final class AdRequest {
    public AdRequestCallback callback;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    public boolean isBuff;
    public String requestId;
    public String failedPlatform;
    public String lastPlatform;
    public boolean loading;
    /**
     * build() stores the params' AtomicInteger objects themselves, not copies, so every request
     * built from one params object shares and updates the same counters.
     */
    public AtomicInteger adCount;
    public AtomicInteger finishedCount;

    public static final class AdRequestParams {
        public AtomicInteger adCount;
        public AtomicInteger finishedCount;
        public boolean isVideoRequest;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

        public AdRequest build() {
            AdRequest request = new AdRequest();
            request.adCount = adCount;
            request.finishedCount = finishedCount;
            // isVideoRequest becomes isBuff. callback, requestId, failedPlatform, lastPlatform and
            // loading keep their defaults (null or false) until the caller assigns them.
            request.isBuff = isVideoRequest;
            request.fullScreenListener = fullScreenListener;
            request.rewardListener = rewardListener;
            return request;
        }
    }
}
