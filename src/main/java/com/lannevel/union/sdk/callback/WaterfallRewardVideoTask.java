package com.lannevel.union.sdk.callback;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * One reward-video request of the parallel waterfall. A failure moves this worker on to the next
 * entry of the shared list; a loaded ad goes into the slot's reward cache, is counted and handed to
 * the listener, and the worker goes on while more ads are wanted. When the list is used up the
 * last error reaches the listener.
 */
public final class WaterfallRewardVideoTask implements AdRequestCallback {
    final UnionAdSlot slot;
    final AdRequest request;
    final List adTypeList;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    public WaterfallRewardVideoTask(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor) {
        this.slot = slot;
        this.request = request;
        this.adTypeList = adTypeList;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public void onPlatformFailed(String platform) {
        BLogger.e("UAD_WF_LOG", slot.getSlotId() + " 瀑布流激励视频 " + platform + " 失败，剩余 " + adTypeList.size());
        finishOne();
        if (isFinished()) {
            if (adTypeList.isEmpty() && request.rewardListener != null) {
                request.rewardListener.onError(-1, platform + "瀑布流激励视频请求失败");
            }
            return;
        }
        AdPreloader.fetchWfRewardVideoAd(slot, request, adTypeList, barrier, executor);
    }

    @Override
    public void skipSdk(String platform) {
    }

    @Override
    public void requestAd(String sdkKey, String platform) {
    }

    @Override
    public void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {
    }

    @Override
    public void onResult(Object result) {
        UnionRewardVideoAd ad = (UnionRewardVideoAd) result;
        AdPreloader.cacheRewardVideoAd(slot.getSlotId(), ad);
        request.adCount.decrementAndGet();
        finishOne();
        if (request.rewardListener != null) {
            request.rewardListener.onLoad(ad);
        }
        if (!isFinished()) {
            AdPreloader.fetchWfRewardVideoAd(slot, request, adTypeList, barrier, executor);
        }
    }

    /** Finished when no entry is left or no more ads are wanted. */
    @Override
    public boolean isFinished() {
        return adTypeList.isEmpty() || request.adCount.get() <= 0;
    }

    /** False while another entry can be tried; otherwise the worker stops, and with the list used up the error goes to the listener. */
    @Override
    public boolean onError(int code, String message) {
        if (!isFinished()) {
            return false;
        }
        finishOne();
        // with entries left the worker only stops because enough ads loaded
        if (adTypeList.isEmpty()) {
            AdEventReporter.reportWfError(slot.getSlotId() + " " + code + ":" + message);
            if (request.rewardListener != null) {
                request.rewardListener.onError(code, message);
            }
        }
        return true;
    }

    @Override
    public void reset() {
    }

    /** One waterfall entry answered: counted, and the barrier's progress task runs. */
    private void finishOne() {
        request.finishedCount.incrementAndGet();
        try {
            barrier.await();
        } catch (Exception e) {
        }
    }
}
