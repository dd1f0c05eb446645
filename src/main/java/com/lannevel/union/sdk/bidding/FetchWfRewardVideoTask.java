/*
 * Takes the next ad source from a shared waterfall list and starts one video ad request for it on
 * a copy of the slot. The take and the removal run under a lock on the preloader, so tasks that
 * share that preloader advance the list one entry at a time. Logging, request building and the
 * fill run outside the lock. Every request built here carries the same adCount and finishedCount
 * counters, and its callback task gets the same list, barrier and executor.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.callback.WaterfallFullScreenVideoTask;
import com.lannevel.union.sdk.callback.WaterfallRewardVideoTask;
import com.lannevel.union.sdk.entity.AdRequest;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 瀑布流视频广告请求任务
 * <p>从瀑布流列表取出下一个广告源，按视频类型请求激励视频、全屏视频、draw 或 feed 视频广告。</p>
 */
final class FetchWfRewardVideoTask implements Runnable {

    final AtomicInteger adCount;
    final AtomicInteger finishedCount;
    final UnionAdSlot slot;
    final AdPreloader preloader;
    final boolean isVideoRequest;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final List adTypeList;
    final ExecutorService executor;
    final CyclicBarrier barrier;

    /**
     * isVideoRequest is fixed to true; the constructor has no parameter for it.
     */
    FetchWfRewardVideoTask(AdPreloader preloader, UnionAdSlot slot, List adTypeList, AtomicInteger adCount, AtomicInteger finishedCount, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, CyclicBarrier barrier, ExecutorService executor) {
        this.preloader = preloader;
        this.slot = slot;
        this.adTypeList = adTypeList;
        this.adCount = adCount;
        this.finishedCount = finishedCount;
        this.isVideoRequest = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // All later settings, such as wf_switch, are made on the object returned by clone()
            // rather than on slot.
            UnionAdSlot clone = slot.clone();
            AdTypeInfo adTypeInfo;

            // The lock makes the take, the log and remove(0) one step for all tasks that lock this
            // same preloader, so two such tasks cannot interleave between taking an entry and
            // removing the list's first element.
            synchronized (preloader) {
                adTypeInfo = AdPreloader.takeAdTypeInfo(adTypeList);
                // An empty result ends the run with no log and no request, and the counters and
                // barrier are left untouched.
                if (adTypeInfo == null) {
                    return;
                }
                String tag = "UAD_LOG";
                String message;
                // Checks run in this order and the first match wins. A slot with rty_cn 2,
                // isBidding true and isOtherAD false is logged as a retry. One with isOtherAD true
                // skips the retry case and is logged as bidding or high if either is set, and
                // reaches UAD_THIRD only otherwise.
                if (clone.getRty_cn() > 0 && !clone.isOtherAD()) {
                    message = clone.getSlotId() + " 请求重试场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clone.isBidding()) {
                    message = clone.getSlotId() + " 请求bidding场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clone.isHigh()) {
                    message = clone.getSlotId() + " 请求高价场景广告  unitId=" + adTypeInfo.getUnitId();
                } else if (clone.isOtherAD()) {
                    tag = "UAD_THIRD";
                    message = clone.getSlotId() + " 请求06场景广告  unitId=" + adTypeInfo.getUnitId();
                } else {
                    tag = "UAD_WF_LOG";
                    message = clone.getSlotId() + " 请求00、02场景广告 size=" + adTypeList.size() + " unitId=" + adTypeInfo.getUnitId();
                }
                BLogger.e(tag, message);
                // Drops the list's first entry while the lock is still held, so each task that got
                // a non-null entry shortens the list by one.
                adTypeList.remove(0);
                clone.setWf_switch("1");
            }

            BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + adTypeInfo.getUnitId() + " vadType" + adTypeInfo.getVideoAdType());

            AdRequest.AdRequestParams adRequestParams = new AdRequest.AdRequestParams();
            // The counters are passed as the same AtomicInteger objects, so every request built
            // with them updates shared counts.
            adRequestParams.adCount = this.adCount;
            adRequestParams.finishedCount = this.finishedCount;
            adRequestParams.isVideoRequest = this.isVideoRequest;
            adRequestParams.fullScreenListener = this.fullScreenListener;
            adRequestParams.rewardListener = this.rewardListener;
            AdRequest adRequest = adRequestParams.build();

            // equalsIgnoreCase matches "FS" as well as "fs". A null or unknown type matches none
            // of the three and falls to the reward branch.
            if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                // The callback is set before fillSlot, so the request already carries it when it
                // is filled.
                adRequest.callback = new WaterfallFullScreenVideoTask(clone, adRequest, adTypeList, barrier, executor);
                SlotFiller.fillSlot(clone, adRequest, adTypeInfo);
            } else if ("drw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                // The drw branch uses the same full-screen callback and slot filler as the fs branch.
                adRequest.callback = new WaterfallFullScreenVideoTask(clone, adRequest, adTypeList, barrier, executor);
                SlotFiller.fillSlot(clone, adRequest, adTypeInfo);
            } else if ("frw".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
                // Feed video also uses the full-screen callback, but it fills through
                // fillExpressSlot.
                BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                adRequest.callback = new WaterfallFullScreenVideoTask(clone, adRequest, adTypeList, barrier, executor);
                SlotFiller.fillExpressSlot(clone, adRequest, adTypeInfo);
            } else {
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                adRequest.callback = new WaterfallRewardVideoTask(clone, adRequest, adTypeList, barrier, executor);
                // Reward video is the only branch that fills through fillSlotWithPlacement.
                SlotFiller.fillSlotWithPlacement(clone, adRequest, adTypeInfo);
            }
            BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + clone.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }
}
