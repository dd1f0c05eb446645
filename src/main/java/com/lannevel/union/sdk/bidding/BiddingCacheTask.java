/*
 * Walks a list of slot ids, looks up each slot's bidding entries from the adx manager, records
 * request counts, and starts one bidding load per entry through BiddingRetryTimer.startBidding.
 * Each load gets its own reward-video and full-screen listener holding this task, through which
 * the listeners reach the preloader's caches and the isRetry flag.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

final class BiddingCacheTask implements Runnable {
    final AdPreloader preloader;
    final List<Long> slotIds;
    /**
     * Read by both listeners; the only constructor sets it to false, so the retry log text and
     * setRty_cn(1) are not reached through it.
     */
    final boolean isRetry;
    BiddingCacheTask(AdPreloader preloader, List<Long> slotIds) {
        this.preloader = preloader;
        this.slotIds = slotIds;
        this.isRetry = false;
    }
    @Override
    public final void run() {
        for(int slotIndex = 0; slotIndex < this.slotIds.size(); ++slotIndex) {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(this.slotIds.get(slotIndex));
            // Both counters are recorded before the null check, so a slot with no entries is still
            // counted.
            BiddingStatHelper.recordRequest(this.slotIds.get(slotIndex));
            BiddingStatHelper.recordOldRequest(this.slotIds.get(slotIndex));
            if (bsoList != null && bsoList.size() > 0) {
                for(int bsoIndex = 0; bsoIndex < bsoList.size(); ++bsoIndex) {
                    // A fresh slot asking for one ad is built per entry, so no two listener pairs
                    // share a UnionAdSlot.
                    UnionAdSlot slot = (new UnionAdSlot.Builder()).setSlotId(this.slotIds.get(slotIndex)).setAdCount(1).build();
                    BLogger.d("UAD_BIDDING_LOG", (this.isRetry ? "发起第三方bidding竞价重试请求:slot_id=" : "发起第三方bidding竞价请求:slot_id=") + this.slotIds.get(slotIndex));
                    if (this.isRetry) {
                        slot.setRty_cn(1);
                    }

                    BiddingRetryTimer.getInstance();
                    BiddingRetryTimer.startBidding(slot, bsoList.get(bsoIndex), new BiddingRewardVideoListener(this, slot), new BiddingFullScreenListener(this, slot));
                }
            }
        }
    }
}
