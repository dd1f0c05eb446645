package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.entity.AdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * One full-screen request of the parallel waterfall, as WaterfallRewardVideoTask; a loaded ad is
 * counted and handed to the full-screen listener, which caches it.
 */
public final class WaterfallFullScreenVideoTask extends WaterfallVideoTask {

    public WaterfallFullScreenVideoTask(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor) {
        super(slot, request, adTypeList, barrier, executor, "UAD_FULL_LOG", "瀑布流全屏视频");
    }

    @Override
    void notifyError(int code, String message) {
        if (request.fullScreenListener != null) {
            request.fullScreenListener.onError(code, message);
        }
    }

    @Override
    public void onResult(Object result) {
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) result;
        // Counted before the listener runs, so adCount and the barrier already include this ad.
        // With no listener the ad is still counted but is cached nowhere.
        countLoaded();
        if (request.fullScreenListener != null) {
            request.fullScreenListener.onLoad(ad);
        }
        // The next entry is asked for only after the listener holds the ad.
        goOnIfWanted();
    }
}
