/*
 * Runs one bidding load for the AdX bidding slot. Two static maps on AdPreloader, both keyed by
 * slot id, guard the load: biddingRunning blocks a second load while one is in flight, and
 * biddingRetryCount caps how many loads are started. The task sets the running flag and bumps the
 * counter. It then hands a waterfall list and a one-ad slot to AdPreloader.loadBiddingAds, with
 * one reward-video listener and one full-screen listener. Each listener clears the flag and calls
 * AdPreloader.onBiddingDone, and the full-screen success path also files the ad into
 * AdPreloader.fullScreenCache in sorted order.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only the preloader, which is passed back to AdPreloader.loadBiddingAds and onBiddingDone;
 * all per-slot state lives in AdPreloader's static maps.
 */
final class BiddingRetryTask implements Runnable {
    final AdPreloader preloader;

    BiddingRetryTask(AdPreloader preloader) {
        this.preloader = preloader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // The slot id and slot type both come from the AdX manager, and each bidding load asks for
        // exactly one ad.
        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(1).build();
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        // A load is tried only when the waterfall list exists, is non-empty and its first entry
        // has a non-empty si value; otherwise run returns without touching either map.
        boolean isWfReq = !(wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi()));
        if (isWfReq) {
            int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            // A missing key or a null value counts as not running, so only a stored true blocks
            // this call.
            if (AdPreloader.biddingRunning.containsKey(Long.valueOf(slotId)) && AdPreloader.biddingRunning.get(Long.valueOf(slotId)) != null && AdPreloader.biddingRunning.get(Long.valueOf(slotId)).booleanValue()) {
                BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
                return;
            } else if (AdPreloader.biddingRetryCount.containsKey(Long.valueOf(slotId)) && AdPreloader.biddingRetryCount.get(Long.valueOf(slotId)) != null && AdPreloader.biddingRetryCount.get(Long.valueOf(slotId)).intValue() >= retryCount) {
                BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
                return;
            } else {
                // The flag is set before the load starts, so a run for the same slot that comes
                // before a callback returns at the first check; every listener below clears the
                // flag again.
                AdPreloader.biddingRunning.put(Long.valueOf(slotId), true);
                if (!AdPreloader.biddingRetryCount.containsKey(Long.valueOf(slotId))) {
                    AdPreloader.biddingRetryCount.put(Long.valueOf(slotId), -1);
                } else {
                    AdPreloader.biddingRetryCount.put(Long.valueOf(slotId), Integer.valueOf(AdPreloader.biddingRetryCount.get(Long.valueOf(slotId)).intValue() + 1));
                }
                BLogger.d("UAD_FOUR", slotId + "进行04竞价请求 重试次数=" + String.valueOf(AdPreloader.biddingRetryCount.get(Long.valueOf(slotId))));
                // Both bidding flags are set on the slot before it goes to loadBiddingAds.
                adSlot.setBiddingSlot(true);
                adSlot.setBidding(true);
                // loadBiddingAds gets the list returned by AdCloseHandler.copyWfList, not wfSoList
                // itself; wfSoList is read again later only for its size in a log line.
                CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> copyWfList = AdCloseHandler.copyWfList(wfSoList);
                BLogger.d("UAD_FOUR", "竞价 slotId=" + adSlot.getSlotId() + " wfList.size= " + copyWfList.size());
                AdPreloader.loadBiddingAds(this.preloader, copyWfList, adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                    @Override // com.lannevel.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener
                    public final void onError(int i, String str) {
                        // Unlike the full-screen error path, this reward error path also reports
                        // the slot through AdEventReporter before it signals completion.
                        AdPreloader.biddingRunning.put(Long.valueOf(slotId), false);
                        BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(AdPreloader.biddingRetryCount.get(Long.valueOf(slotId))) + "次04竞价 缓存激励视频失败: " + str);
                        AdEventReporter.reportRealSlotUnion(adSlot);
                        AdPreloader.onBiddingDone(BiddingRetryTask.this.preloader);
                    }

                    @Override // com.lannevel.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener
                    public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                        try {
                            // The flag is cleared first so that a failure in the logging below,
                            // such as a missing rewardVideoCache entry, still frees the slot.
                            AdPreloader.biddingRunning.put(Long.valueOf(slotId), false);
                            AdEventReporter.reportRealSlotUnion(adSlot);
                            BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                            BLogger.d("UAD_RETRY_LOG", "第" + String.valueOf(AdPreloader.biddingRetryCount.get(Long.valueOf(slotId))) + "次04竞价 瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + AdPreloader.rewardVideoCache.get(Long.valueOf(adSlot.getSlotId())).size());
                            AdPreloader.onBiddingDone(BiddingRetryTask.this.preloader);
                        } catch (Exception e) {
                            BLogger.e("UAD_RETRY_LOG", "第" + String.valueOf(AdPreloader.biddingRetryCount.get(Long.valueOf(slotId))) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                    @Override // com.lannevel.union.sdk.UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
                    public final void onError(int i, String str) {
                        AdPreloader.biddingRunning.put(Long.valueOf(slotId), false);
                        BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + str);
                        AdPreloader.onBiddingDone(BiddingRetryTask.this.preloader);
                    }

                    @Override // com.lannevel.union.sdk.UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
                    public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                        try {
                            BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                            // An existing list gets the new ad and is re-sorted with
                            // FullComparatorSort; a slot with no list yet starts a one-element
                            // list, which needs no sort.
                            if (AdPreloader.fullScreenCache.containsKey(Long.valueOf(adSlot.getSlotId()))) {
                                AdPreloader.fullScreenCache.get(Long.valueOf(adSlot.getSlotId())).add(unionFullScreenVideoAd);
                                Collections.sort(AdPreloader.fullScreenCache.get(Long.valueOf(adSlot.getSlotId())), new FullComparatorSort());
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(unionFullScreenVideoAd);
                                AdPreloader.fullScreenCache.put(Long.valueOf(adSlot.getSlotId()), arrayList);
                            }
                            BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + AdPreloader.fullScreenCache.get(Long.valueOf(adSlot.getSlotId())).size());
                            BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + wfSoList.size());
                            // Here the running flag is cleared after the cache update, whereas the
                            // reward success path clears it before any other step.
                            AdPreloader.biddingRunning.put(Long.valueOf(slotId), false);
                            AdPreloader.onBiddingDone(BiddingRetryTask.this.preloader);
                        } catch (Exception e) {
                            BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
