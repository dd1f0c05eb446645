package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.entity.AdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * One reward-video request of the parallel waterfall. A failure moves this worker on to the next
 * entry of the shared list; a loaded ad is counted and handed to the reward listener, which caches
 * it (AdPreloader.loadBiddingAds), and the worker goes on while more ads are wanted. When the list
 * is used up the last error reaches the listener.
 */
public final class WaterfallRewardVideoTask extends WaterfallVideoTask {

    public WaterfallRewardVideoTask(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor) {
        super(slot, request, adTypeList, barrier, executor, "UAD_WF_LOG", "瀑布流激励视频");
    }

    @Override
    void notifyError(int code, String message) {
        if (request.rewardListener != null) {
            request.rewardListener.onError(code, message);
        }
    }

    @Override
    public void onResult(Object result) {
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result;
        // Counted before the listener runs, so adCount and the barrier already include this ad
        // when it is cached.
        countLoaded();
        if (request.rewardListener != null) {
            request.rewardListener.onLoad(ad);
        }
        // The next entry is asked for only once the listener holds the ad, and only while more ads
        // are wanted.
        goOnIfWanted();
    }
}
