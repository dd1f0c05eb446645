/*
 * Handles the result of an interaction ad preload. On success it adds the ads to the slot's shared
 * interaction cache and keeps that cache sorted. On either outcome it calls reloadInteraction for
 * the same slot, passing "-1" on error or the first returned ad's wfSort on load.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionPreloadListener implements UnionInteractionAd.UnionInteractionAdListener {

    final InteractionAdLoader loader;

    InteractionPreloadListener(InteractionAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void onError(int i, String s) {
        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + i + " : " + s);
        BLogger.d("UAD_CP_LOG", "插屏重试 预加载onError...");
        AdPreloader.reloadInteraction(loader.preloader, loader.slot.getSlotId(), "-1");
    }

    @Override
    public final void onLoad(List<UnionInteractionAd> ads) {
        // A null list, a null first ad or a slot with no cache list returns early, and then no
        // reload is started.
        if (ads == null || ads.get(0) == null || AdPreloader.interactionCache.get(loader.slot.getSlotId()) == null) {
            return;
        }
        for (int i = 0; i < ads.size(); i++) {
            AdPreloader.interactionCache.get(loader.slot.getSlotId()).add(ads.get(i));
        }
        // The whole cache list is re-sorted after each batch, so the cpm logged next comes from
        // its first element after sorting.
        Collections.sort(AdPreloader.interactionCache.get(loader.slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + AdPreloader.interactionCache.get(loader.slot.getSlotId()).size());
        BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + AdPreloader.interactionCache.get(loader.slot.getSlotId()).get(0).getCpm());
        BLogger.d("UAD_CP_LOG", "插屏重试 预加载onLoad...");
        // wfSort comes from the incoming list, which is not sorted, rather than from the sorted
        // cache.
        AdPreloader.reloadInteraction(loader.preloader, loader.slot.getSlotId(), ads.get(0).getWfSort());
    }
}
