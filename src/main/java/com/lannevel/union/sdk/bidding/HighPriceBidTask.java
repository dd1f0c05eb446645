/*
 * Sends a high-price request over the top layers of a slot's waterfall, from layer 0 down to the
 * index given by WaterfallUtils.findStartIndex, through AdPreloader.loadBiddingAds. Loaded
 * reward-video ads go into AdPreloader.highPriceRewardCache, sorted by ComparatorSort. Loaded
 * full-screen ads go into highPriceFullScreenCache, sorted by FullComparatorSort. Both caches are
 * keyed by the slot's id. Only the reward-video listener reports back: unless isRetry is set, it
 * calls AdPreloader.notifyHighPriceResult with the ad's cpm on load or "0" on error. The task does
 * nothing when the slot has no usable waterfall or the start index is negative.
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class HighPriceBidTask implements Runnable {
    /**
     * When true, the reward-video callbacks only cache and log, and never call
     * notifyHighPriceResult.
     */
    final boolean isRetry;
    final UnionAdSlot slot;
    /**
     * Used only for findStartIndex; the waterfall lookup, the caches and the notifications all use
     * slot.getSlotId() instead.
     */
    final long slotId;
    final AdPreloader preloader;

    HighPriceBidTask(AdPreloader preloader, UnionAdSlot slot, long slotId, boolean isRetry) {
        this.preloader = preloader;
        this.slot = slot;
        this.slotId = slotId;
        this.isRetry = isRetry;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean isWfReq;
        // The same usability test as the bidding retry task: the list is non-null and non-empty,
        // and its first entry has a non-empty si.
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(this.slot.getSlotId());
        if (wfSoList == null || wfSoList.size() == 0 || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWfReq = false;
        } else {
            isWfReq = true;
        }
        BLogger.d("UAD_FIVE", "高价请求：isWfReq " + isWfReq);
        if (isWfReq) {
            // index of the deepest waterfall layer included in the high price request
            int lastIndex = WaterfallUtils.findStartIndex(this.slotId, wfSoList);
            BLogger.d("UAD_FIVE", "从顶部到第" + lastIndex + "层进行高价请求");
            // A negative index means no layer qualifies, so no request is made.
            if (lastIndex >= 0) {
                // Clamps to the last layer so the copy loop stays in range. With 5 layers and an
                // index of 7, lastIndex becomes 4 and all 5 layers are sent; with an index of 2,
                // only layers 0 to 2 are sent.
                if (lastIndex + 1 > wfSoList.size()) {
                    lastIndex = wfSoList.size() - 1;
                }
                // Only the chosen prefix is copied into the new list, so layers below lastIndex
                // are never offered in this request.
                CopyOnWriteArrayList wfList = new CopyOnWriteArrayList();
                for (int i = 0; i < lastIndex + 1; i++) {
                    wfList.add(wfSoList.get(i));
                }
                BLogger.d("UAD_FIVE", "高价 isRetry=" + this.isRetry + " slotId=" + this.slot.getSlotId() + " wfList.size= " + wfList.size());
                AdPreloader.loadBiddingAds(this.preloader, wfList, this.slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {

                    @Override // com.lannevel.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener
                    public final void onError(int i, String str) {
                        BLogger.e("UAD_FIVE", "高价 缓存激励视频失败: " + str + " 是否进行重试" + (!HighPriceBidTask.this.isRetry));
                        // On a first attempt a failure is still reported, passing true with the
                        // price "0"; on a retry nothing is reported.
                        if (!HighPriceBidTask.this.isRetry) {
                            AdPreloader adPreloader = HighPriceBidTask.this.preloader;
                            AdPreloader.notifyHighPriceResult(adPreloader, HighPriceBidTask.this.slot.getSlotId(), true, "0");
                        }
                    }

                    @Override // com.lannevel.union.sdk.UnionRewardVideoAd.UnionRewardVideoAdListener
                    public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                        try {
                            BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " 高价 slotId=" + HighPriceBidTask.this.slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                            // Follows the same insert-or-create pattern as the full-screen branch,
                            // but sorts with ComparatorSort; a slot with no list yet starts a
                            // one-element list.
                            if (AdPreloader.highPriceRewardCache.containsKey(Long.valueOf(HighPriceBidTask.this.slot.getSlotId()))) {
                                AdPreloader.highPriceRewardCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())).add(unionRewardVideoAd);
                                Collections.sort(AdPreloader.highPriceRewardCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())), new ComparatorSort());
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(unionRewardVideoAd);
                                AdPreloader.highPriceRewardCache.put(HighPriceBidTask.this.slot.getSlotId(), arrayList);
                            }
                            BLogger.d("UAD_FIVE", "高价 瀑布流激励视频缓存广告位 " + HighPriceBidTask.this.slot.getSlotId() + " 缓存大小 " + AdPreloader.highPriceRewardCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())).size());
                            BLogger.d("UAD_FIVE", "高价 缓存成功 是否进行重试 " + (!HighPriceBidTask.this.isRetry));
                            // The price sent is the cpm string of the ad just loaded, not that of
                            // whichever ad now heads the sorted cache.
                            if (!HighPriceBidTask.this.isRetry) {
                                AdPreloader adPreloader = HighPriceBidTask.this.preloader;
                                AdPreloader.notifyHighPriceResult(adPreloader, HighPriceBidTask.this.slot.getSlotId(), true, unionRewardVideoAd.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_FIVE", "高价 isRetry=" + HighPriceBidTask.this.isRetry + " 激励视频缓存异常: " + e.getMessage());
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                    @Override // com.lannevel.union.sdk.UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
                    public final void onError(int i, String str) {
                        // Full-screen failures are only logged; neither full-screen callback calls
                        // notifyHighPriceResult, whatever isRetry is.
                        BLogger.e("UAD_FIVE", "高价 缓存全屏视频失败: " + str);
                    }

                    @Override // com.lannevel.union.sdk.UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
                    public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                        try {
                            BLogger.e("UAD_FIVE", "高价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                            if (AdPreloader.highPriceFullScreenCache.containsKey(Long.valueOf(HighPriceBidTask.this.slot.getSlotId()))) {
                                AdPreloader.highPriceFullScreenCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())).add(unionFullScreenVideoAd);
                                Collections.sort(AdPreloader.highPriceFullScreenCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())), new FullComparatorSort());
                            } else {
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(unionFullScreenVideoAd);
                                AdPreloader.highPriceFullScreenCache.put(Long.valueOf(HighPriceBidTask.this.slot.getSlotId()), arrayList);
                            }
                            BLogger.d("UAD_FIVE", "高价 瀑布流全屏视频缓存广告位 " + HighPriceBidTask.this.slot.getSlotId() + " 缓存大小 " + AdPreloader.highPriceFullScreenCache.get(Long.valueOf(HighPriceBidTask.this.slot.getSlotId())).size());
                            BLogger.d("UAD_FIVE", "高价 wfSoList.size= " + wfSoList.size());
                        } catch (Exception e) {
                            BLogger.e("UAD_FIVE", "高价 全屏视频缓存异常: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
