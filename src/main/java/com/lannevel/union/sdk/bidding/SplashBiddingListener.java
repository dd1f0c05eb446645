package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives the result of one splash bidding request. An error, a load and a time-out each add one
 * to the task's shared finishedCount and then call notifySplashProgress with the new count. With
 * three tasks sharing one counter, the third callback to arrive reports 3. A loaded ad is first
 * added to the slot's bidding cache list, which is kept sorted.
 */
final class SplashBiddingListener implements UnionSplashAd.UnionSplashAdListener {

    final UnionAdSlot slot;
    final SplashBiddingTask task;

    SplashBiddingListener(SplashBiddingTask task, UnionAdSlot slot) {
        this.task = task;
        this.slot = slot;
    }

    @Override
    public final boolean isSupportZoomOut() {
        // Zoom-out is not supported, and onZoomOut does nothing.
        return false;
    }

    @Override
    public final void onError(int i, String s) {
        // onError neither caches nor logs; it only counts and reports progress.
        task.finishedCount.incrementAndGet();
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashBiddingTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onLoad(UnionSplashAd unionSplashAd) {
        // The count is raised before the ad is cached, but progress is reported only after caching
        // and sorting.
        task.finishedCount.incrementAndGet();
        // The first ad for a slot id creates the list, and later ads append to it.
        if (!AdPreloader.splashBiddingCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> adList = new ArrayList<>();
            adList.add(unionSplashAd);
            AdPreloader.splashBiddingCache.put(slot.getSlotId(), adList);
        } else {
            AdPreloader.splashBiddingCache.get(slot.getSlotId()).add(unionSplashAd);
        }
        Collections.sort(AdPreloader.splashBiddingCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + AdPreloader.splashBiddingCache.get(slot.getSlotId()).size());
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashBiddingTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onTimeout() {
        BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + slot.getUnitId());
        task.finishedCount.incrementAndGet();
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashBiddingTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onZoomOut() {
    }
}
