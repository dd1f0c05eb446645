/*
 * Runs one splash bidding request. It picks the element at index from the list, treats it as a
 * bidding entry, and fetches it on a clone of the slot. The fetch uses a SplashBiddingListener
 * bound to this task and that clone, which reads finishedCount, listener and timeoutSeconds back
 * from this task.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏 Bidding 请求任务
 * <p>克隆广告位，请求列表中指定下标的 Bidding 广告源。</p>
 */
final class SplashBiddingTask implements Runnable {

    final AdPreloader preloader;
    final UnionAdSlot slot;
    final List adTypeList;
    final int index;
    final AtomicInteger finishedCount;
    final UnionSplashAd.UnionSplashAdListener listener;
    final int timeoutSeconds;
    final long startTime;

    SplashBiddingTask(AdPreloader preloader, UnionAdSlot slot, List adTypeList, int index, AtomicInteger finishedCount, UnionSplashAd.UnionSplashAdListener listener, int timeoutSeconds, long startTime) {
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
            // An index out of range or an element of another type throws here, and the catch below
            // swallows it. No listener is made in that case, so finishedCount is not advanced for
            // that entry.
            AdPreloader.fetchSplashBidding(clone, (AdSetting.Data.As.Wf.Bso) adTypeList.get(index), new SplashBiddingListener(this, clone), startTime);
        } catch (Exception e) {
        }
    }
}
