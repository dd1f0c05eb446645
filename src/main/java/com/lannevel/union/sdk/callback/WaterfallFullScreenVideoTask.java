package com.lannevel.union.sdk.callback;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;

/**
 * One full-screen request of the parallel waterfall, as WaterfallRewardVideoTask; a loaded ad is
 * counted and handed to the full-screen listener, which caches it.
 */
public final class WaterfallFullScreenVideoTask implements AdRequestCallback {
    final UnionAdSlot slot;
    final AdRequest request;
    final List adTypeList;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    public WaterfallFullScreenVideoTask(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor) {
        this.slot = slot;
        this.request = request;
        this.adTypeList = adTypeList;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public void onPlatformFailed(String platform) {
        BLogger.e("UAD_FULL_LOG", slot.getSlotId() + " 瀑布流全屏视频 " + platform + " 失败，剩余 " + adTypeList.size());
        finishOne();
        if (isFinished()) {
            if (adTypeList.isEmpty() && request.fullScreenListener != null) {
                request.fullScreenListener.onError(-1, platform + "瀑布流全屏视频请求失败");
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
        UnionFullScreenVideoAd ad = (UnionFullScreenVideoAd) result;
        request.adCount.decrementAndGet();
        finishOne();
        if (request.fullScreenListener != null) {
            request.fullScreenListener.onLoad(ad);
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
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(code, message);
            }
        }
        return true;
    }

    @Override
    public void reset() {
    }

    private void finishOne() {
        request.finishedCount.incrementAndGet();
        try {
            barrier.await();
        } catch (Exception e) {
        }
    }
}
