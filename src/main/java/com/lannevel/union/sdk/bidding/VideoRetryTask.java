/*
 * Starts one capped waterfall retry for a video slot. run() reads the slot's waterfall list from
 * AdCloseHandler, refuses to start while retryRunning is set for the slot or once retryCount has
 * reached maxRetry, and otherwise sets the flag, bumps the count and hands a copy of the list to
 * AdPreloader.loadBiddingAds with a reward-video and a full-screen listener. Whichever listener is
 * called clears the flag, reports the slot and normally calls AdPreloader.reloadVideo, so the flag
 * and count link this task to those callbacks. The flag and count are keyed by the slotId field,
 * while the list, caches and reloads use slot.getSlotId().
 */
package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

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
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class VideoRetryTask implements Runnable {
    final AdPreloader preloader;
    final UnionAdSlot slot;
    final long slotId;
    /**
     * Upper bound on retryCount for this slot; a run that finds the count at or above it only
     * logs.
     */
    final int maxRetry;

    VideoRetryTask(AdPreloader preloader, UnionAdSlot slot, long slotId, int maxRetry) {
        this.slot = slot;
        this.slotId = slotId;
        this.maxRetry = maxRetry;
        this.preloader = preloader;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(this.slot.getSlotId());
        // Nothing is logged or started when the list is null or empty or its first entry has an
        // empty si.
        if (wfSoList != null && wfSoList.size() != 0
                && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            String logText;
            // Only a stored true value counts as running; a missing key or a null value lets the
            // run continue.
            if (AdPreloader.retryRunning.containsKey(this.slotId) && AdPreloader.retryRunning.get(this.slotId) != null
                    && AdPreloader.retryRunning.get(this.slotId).booleanValue()) {
                logText = "重试请求正在执行，return";
            } else {
                // retry only while the retry count for this slot is below the limit
                if (!AdPreloader.retryCount.containsKey(this.slotId) || AdPreloader.retryCount.get(this.slotId) == null
                        || AdPreloader.retryCount.get(this.slotId).intValue() < this.maxRetry) {
                    // Example with maxRetry 3: runs that find no count, 1 or 2 proceed and store
                    // 1, 2 or 3; a run that finds 3 falls through to the limit log. Setting the
                    // flag here makes any run arriving before a callback stop at the running
                    // check.
                    AdPreloader.retryRunning.put(this.slotId, Boolean.TRUE);
                    Map<Long, Integer> counts = AdPreloader.retryCount;
                    Long key = Long.valueOf(this.slotId);
                    Integer count;
                    // A missing key starts the count at 1; a present key adds 1 to the stored
                    // value.
                    if (!AdPreloader.retryCount.containsKey(this.slotId)) {
                        count = Integer.valueOf(1);
                    } else {
                        count = Integer.valueOf(AdPreloader.retryCount.get(this.slotId).intValue() + 1);
                    }
                    counts.put(key, count);
                    // The new count is written onto the slot as rty_cn before the slot is passed
                    // to loadBiddingAds.
                    this.slot.setRty_cn(AdPreloader.retryCount.get(this.slotId).intValue());
                    // loadBiddingAds receives this copy from AdCloseHandler.copyWfList rather than
                    // the list getWfSoList returned.
                    CopyOnWriteArrayList retryList = AdCloseHandler.copyWfList(wfSoList);
                    BLogger.d("UAD_WF_RETRY_LOG", new StringBuilder("重试 slotId=").append(this.slot.getSlotId()).append(" 重试次数=").append(AdPreloader.retryCount.get(Long.valueOf(this.slotId))).append(" wfList.size= ").append(retryList.size()).toString());
                    AdPreloader.loadBiddingAds(this.preloader, retryList, this.slot,
                            new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public final void onError(int code, String message) {
                            // Failure clears the flag so a later run can retry, then reports the
                            // slot and reloads with the literal "-1" in place of a wfSort.
                            AdPreloader.retryRunning.put(slotId, Boolean.FALSE);
                            BLogger.e("UAD_WF_RETRY_LOG",
                                    "slotId=" + slotId + " 第"
                                    + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                    + "次重试 缓存激励视频失败: " + message);
                            AdEventReporter.reportRealSlotUnion(slot);
                            AdPreloader.reloadVideo(preloader, slot.getSlotId(), "-1");
                        }

                        @Override
                        public final void onLoad(UnionRewardVideoAd ad) {
                            try {
                                // The flag is cleared first, so it is reset even if a later step
                                // throws. This listener does not add ad to a cache itself; a
                                // missing rewardVideoCache entry makes size() throw, the catch
                                // logs it, and reloadVideo is then skipped.
                                AdPreloader.retryRunning.put(slotId, Boolean.FALSE);
                                AdEventReporter.reportRealSlotUnion(slot);
                                BLogger.e("UAD_RETRY_LOG",
                                        Thread.currentThread().getName() + " 重试 slotId="
                                        + slot.getSlotId()
                                        + " 缓存激励视频成功 cpm=" + ad.getCpm()
                                        + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                                BLogger.d("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试成功 瀑布流激励视频缓存广告位 "
                                        + slot.getSlotId() + " 缓存大小 "
                                        + AdPreloader.rewardVideoCache.get(Long.valueOf(slot.getSlotId())).size());
                                AdPreloader.reloadVideo(preloader, slot.getSlotId(), ad.getWfSort());
                            } catch (Exception e) {
                                BLogger.e("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试 激励视频缓存异常: "
                                        + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public final void onError(int code, String message) {
                            // Same failure handling as the reward listener: clear the flag, report
                            // the slot, reload with "-1".
                            AdPreloader.retryRunning.put(slotId, Boolean.FALSE);
                            BLogger.e("UAD_WF_RETRY_LOG",
                                    "slotId=" + slotId + " 第"
                                    + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                    + "次重试 缓存全屏视频失败: " + message);
                            AdEventReporter.reportRealSlotUnion(slot);
                            AdPreloader.reloadVideo(preloader, slot.getSlotId(), "-1");
                        }

                        @Override
                        public final void onLoad(UnionFullScreenVideoAd ad) {
                            try {
                                AdPreloader.retryRunning.put(slotId, Boolean.FALSE);
                                AdEventReporter.reportRealSlotUnion(slot);
                                BLogger.e("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试 缓存全屏视频成功 cpm="
                                        + ad.getCpm());
                                // An existing entry gets ad appended and re-sorted with
                                // FullComparatorSort; otherwise a new one-element list becomes the
                                // entry and needs no sort.
                                if (AdPreloader.fullScreenCache.containsKey(slot.getSlotId())) {
                                    AdPreloader.fullScreenCache.get(slot.getSlotId()).add(ad);
                                    Collections.sort(AdPreloader.fullScreenCache.get(Long.valueOf(slot.getSlotId())),
                                            new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> list = new ArrayList<>();
                                    list.add(ad);
                                    AdPreloader.fullScreenCache.put(slot.getSlotId(), list);
                                }
                                BLogger.d("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试 瀑布流全屏视频缓存广告位 "
                                        + slot.getSlotId() + " 缓存大小 "
                                        + AdPreloader.fullScreenCache.get(Long.valueOf(slot.getSlotId())).size());
                                // Reloads with the wfSort of the ad just cached; an exception in
                                // any earlier step of this try skips the reload, though the flag
                                // is already cleared.
                                AdPreloader.reloadVideo(preloader, slot.getSlotId(), ad.getWfSort());
                                // wfSoList is the list captured when run() started, not the copy
                                // handed to loadBiddingAds.
                                BLogger.d("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_WF_RETRY_LOG",
                                        "第"
                                        + String.valueOf(AdPreloader.retryCount.get(Long.valueOf(slotId)))
                                        + "次重试 全屏视频缓存异常: "
                                        + e.getMessage());
                            }
                        }
                    });
                    // Returning here skips the limit message below; the load result arrives only
                    // through the two listeners.
                    return;
                }
                // Reached only when the stored count is at or above maxRetry, e.g. 3 of 3.
                logText = this.slotId + "重试请求次数超过" + this.maxRetry + ", return";
            }
            BLogger.d("UAD_WF_RETRY_LOG", logText);
        }
    }
}
