/*
 * Receives the result of one splash waterfall request. An error, a load and a time-out each add
 * one to the task's shared finishedCount and then call notifySplashProgress with the new count. A
 * loaded ad is also added to the slot's waterfall cache list, which is re-sorted with
 * ComparatorSort on every addition.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashWaterfallListener implements UnionSplashAd.UnionSplashAdListener {

    final UnionAdSlot slot;
    final SplashWaterfallTask task;

    SplashWaterfallListener(SplashWaterfallTask task, UnionAdSlot slot) {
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
        task.finishedCount.incrementAndGet();
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashWaterfallTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onLoad(UnionSplashAd unionSplashAd) {
        // The first ad for a slot id creates its list, and later ads append to it.
        if (!AdPreloader.splashWaterfallCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> adList = new ArrayList<>();
            adList.add(unionSplashAd);
            AdPreloader.splashWaterfallCache.put(slot.getSlotId(), adList);
        } else {
            AdPreloader.splashWaterfallCache.get(slot.getSlotId()).add(unionSplashAd);
        }
        Collections.sort(AdPreloader.splashWaterfallCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + AdPreloader.splashWaterfallCache.get(slot.getSlotId()).size());
        // Here the count is raised only after caching and sorting, so the cache already holds the
        // ad when finishedCount grows.
        task.finishedCount.incrementAndGet();
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashWaterfallTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onTimeout() {
        // A time-out counts as finished just like an error, and it writes no log.
        task.finishedCount.incrementAndGet();
        AdPreloader preloader = task.preloader;
        long slotId = slot.getSlotId();
        SplashWaterfallTask t = task;
        AdPreloader.notifySplashProgress(preloader, slotId, t.listener, t.timeoutSeconds, t.finishedCount.get());
    }

    @Override
    public final void onZoomOut() {
    }
}
