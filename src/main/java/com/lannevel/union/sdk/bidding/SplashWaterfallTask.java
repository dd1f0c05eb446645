/*
 * Runs one splash waterfall request. It picks the element at index, treats it as a waterfall
 * entry, and fetches it on a clone of the slot. The fetch uses a SplashWaterfallListener bound to
 * this task and that clone, which reads finishedCount, listener and timeoutSeconds back from here.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏瀑布流请求任务
 * <p>克隆广告位，请求列表中指定下标的瀑布流广告源。</p>
 */
final class SplashWaterfallTask implements Runnable {

    final AdPreloader preloader;
    final UnionAdSlot slot;
    final List adTypeList;
    final int index;
    final AtomicInteger finishedCount;
    final UnionSplashAd.UnionSplashAdListener listener;
    final int timeoutSeconds;
    final long startTime;

    SplashWaterfallTask(AdPreloader preloader, UnionAdSlot slot, List adTypeList, int index, AtomicInteger finishedCount, UnionSplashAd.UnionSplashAdListener listener, int timeoutSeconds, long startTime) {
        this.preloader = preloader;
        this.slot = slot;
        this.adTypeList = adTypeList;
        this.index = index;
        this.finishedCount = finishedCount;
        this.listener = listener;
        this.timeoutSeconds = timeoutSeconds;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        try {
            UnionAdSlot clone = slot.clone();
            // A wrong index or element type throws and is swallowed silently. No listener is made
            // in that case, so finishedCount is not advanced for that entry.
            AdPreloader.fetchSplashWaterfall(clone, (AdSetting.Data.As.Wf.So) adTypeList.get(index), new SplashWaterfallListener(this, clone), startTime);
        } catch (Exception e) {
        }
    }
}
