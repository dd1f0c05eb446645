/*
 * Handles the outcome of one interstitial retry load. Both outcomes clear the slot's retryRunning
 * flag and report the slot through AdEventReporter.reportRealSlotUnion, then, on error or a
 * non-null list, call AdPreloader.reloadInteraction; a successful result is first merged into
 * AdPreloader.interactionCache. The flag is keyed by slot.getSlotId() on error but by the slotId
 * field on success.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {
    final AdPreloader preloader;
    final UnionAdSlot slot;
    final long slotId;

    InteractionRetryListener(AdPreloader preloader, UnionAdSlot slot, long slotId) {
        this.slot = slot;
        this.slotId = slotId;
        this.preloader = preloader;
    }

    @Override
    public final void onError(int code, String message) {
        AdPreloader.retryRunning.put(Long.valueOf(this.slot.getSlotId()), Boolean.valueOf(false));
        StringBuilder log = new StringBuilder();
        log.append("第");
        log.append(AdPreloader.retryCount.get(Long.valueOf(this.slot.getSlotId())));
        log.append("次重试缓存插屏广告失败 ");
        log.append(code);
        log.append(" : ");
        log.append(message);
        BLogger.e("UAD_CP_LOG", log.toString());
        AdEventReporter.reportRealSlotUnion(this.slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        // On failure the reload gets the literal "-1" in place of a wfSort value.
        AdPreloader.reloadInteraction(this.preloader, this.slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> list) {
        AdPreloader.retryRunning.put(Long.valueOf(this.slotId), Boolean.valueOf(false));
        AdEventReporter.reportRealSlotUnion(this.slot);
        StringBuilder log = new StringBuilder();
        log.append("插屏重试缓存插屏广告成功unitId:");
        log.append(this.slot.getUnitId());
        log.append(" cpm:");
        log.append(this.slot.getCpm());
        log.append(" wfSort:");
        log.append(this.slot.getWf_sort());
        BLogger.d("UAD_CP_LOG", log.toString());
        // A null list skips both caching and the reload call, though the flag is already cleared
        // and the slot already reported.
        if (list != null) {
            // With no entry yet, the received list object becomes the cache entry as is and is not
            // sorted; otherwise its ads are appended one by one and the whole entry is re-sorted
            // with ComparatorSort.
            if (AdPreloader.interactionCache.get(Long.valueOf(this.slot.getSlotId())) == null) {
                AdPreloader.interactionCache.put(Long.valueOf(this.slot.getSlotId()), list);
            } else {
                int i = 0;
                while (i < list.size()) {
                    AdPreloader.interactionCache.get(Long.valueOf(this.slot.getSlotId())).add(list.get(i));
                    i++;
                }
                Collections.sort(AdPreloader.interactionCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
                StringBuilder sizeLog = new StringBuilder();
                sizeLog.append("插屏重试重试缓存瀑布流插屏广告成功 size = ");
                sizeLog.append(AdPreloader.interactionCache.get(Long.valueOf(this.slot.getSlotId())).size());
                BLogger.d("UAD_CP_LOG", sizeLog.toString());
            }
            BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
            // Passes the wfSort of the first ad of the load result, not of the first ad in the
            // sorted cache entry.
            AdPreloader.reloadInteraction(this.preloader, this.slot.getSlotId(), list.get(0).getWfSort());
        }
    }
}
