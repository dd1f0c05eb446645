/*
 * Receives the result of one bidding interstitial load and merges it into
 * AdPreloader.biddingInteractionCache under the slot's id, re-sorting that entry with
 * ComparatorSort after each merge; a failure is only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BiddingInteractionListener implements UnionInteractionAd.UnionInteractionAdListener {
    final BiddingInteractionTask parent;
    final UnionAdSlot slot;

    BiddingInteractionListener(BiddingInteractionTask parent, UnionAdSlot slot) {
        this.parent = parent;
        this.slot = slot;
    }

    /**
     * Failure leaves the cache untouched, so bidding ads cached earlier for the slot remain.
     */
    @Override
    public final void onError(int code, String message) {
        StringBuilder log = new StringBuilder();
        log.append("缓存bidding插屏广告失败 ");
        log.append(code);
        log.append(" : ");
        log.append(message);
        BLogger.e("UAD_LOG", log.toString());
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> list) {
        // The first load for a slot stores the received list object itself as the cache entry;
        // later loads append their ads to that entry.
        if (AdPreloader.biddingInteractionCache.get(Long.valueOf(this.slot.getSlotId())) == null) {
            AdPreloader.biddingInteractionCache.put(Long.valueOf(this.slot.getSlotId()), list);
        } else {
            AdPreloader.biddingInteractionCache.get(Long.valueOf(this.slot.getSlotId())).addAll(list);
        }
        // Sorting runs after every merge, including the first, so the entry stays in
        // ComparatorSort order.
        Collections.sort(AdPreloader.biddingInteractionCache.get(Long.valueOf(this.slot.getSlotId())), new ComparatorSort());
        StringBuilder log = new StringBuilder();
        log.append("缓存bidding插屏广告成功 size = ");
        log.append(AdPreloader.biddingInteractionCache.get(Long.valueOf(this.slot.getSlotId())).size());
        BLogger.d("UAD_LOG", log.toString());
    }
}
