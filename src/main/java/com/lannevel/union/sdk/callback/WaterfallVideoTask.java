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
 * What the video requests of the parallel waterfall share (WaterfallRewardVideoTask,
 * WaterfallFullScreenVideoTask). A failure moves the worker on to the next entry of the shared
 * list; a loaded ad is counted and the worker goes on while more ads are wanted. When the list is
 * used up the last error reaches the listener (notifyError).
 */
abstract class WaterfallVideoTask implements AdRequestCallback {
    final UnionAdSlot slot;
    final AdRequest request;
    final List adTypeList;
    final CyclicBarrier barrier;
    final ExecutorService executor;
    /** The log tag and the kind's name in the log and the failure message. */
    private final String logTag;
    private final String kindName;

    WaterfallVideoTask(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor, String logTag, String kindName) {
        this.slot = slot;
        this.request = request;
        this.adTypeList = adTypeList;
        this.barrier = barrier;
        this.executor = executor;
        this.logTag = logTag;
        this.kindName = kindName;
    }

    /** The error to the kind's listener, when the request has one. */
    abstract void notifyError(int code, String message);

    @Override
    public void onPlatformFailed(String platform) {
        BLogger.e(logTag, slot.getSlotId() + " " + kindName + " " + platform + " 失败，剩余 " + adTypeList.size());
        // The entry is counted before isFinished is read, so the barrier sees it even when this
        // worker stops.
        finishOne();
        if (isFinished()) {
            // Stopping with entries left means enough ads loaded, so no error goes out.
            if (adTypeList.isEmpty()) {
                notifyError(-1, platform + kindName + "请求失败");
            }
            return;
        }
        // Same list, barrier and executor: the worker moves on to the next shared entry.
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

    /** A loaded ad: one fewer wanted, and the entry counted. */
    void countLoaded() {
        // Decremented before finishOne, so adCount already includes this ad when the barrier
        // trips.
        request.adCount.decrementAndGet();
        finishOne();
    }

    /** After a loaded ad: the worker goes on while more ads are wanted. */
    void goOnIfWanted() {
        if (!isFinished()) {
            AdPreloader.fetchWfRewardVideoAd(slot, request, adTypeList, barrier, executor);
        }
    }

    /** Finished when no entry is left or no more ads are wanted. */
    @Override
    public boolean isFinished() {
        // Uses <= 0 rather than == 0, since parallel workers sharing adCount can each load after
        // the last wanted ad and push it below zero.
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
            notifyError(code, message);
        }
        return true;
    }

    @Override
    public void reset() {
    }

    /** One waterfall entry answered: counted, and the barrier's progress task runs. */
    private void finishOne() {
        // Incremented before await, so finishedCount already includes this entry when the barrier
        // trips.
        request.finishedCount.incrementAndGet();
        try {
            // Blocks this worker until every party of the barrier has arrived. An interrupt or a
            // broken barrier is ignored and the worker goes on.
            barrier.await();
        } catch (Exception e) {
        }
    }
}
