/*
 * Receives the result of a reward-video load started by NewBiddingCacheTask. A loaded ad is
 * flagged as bidding-cached, stored in the preloader's newRewardVideoCache list for its slot id,
 * and that list is kept sorted with ComparatorSort, apart from the older path's rewardVideoCache.
 * A non-retry task still reports through the same onBiddingCacheLoaded callback the older path
 * uses. A failure is only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NewBiddingRewardVideoListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    final NewBiddingCacheTask parent;
    final UnionAdSlot slot;
    NewBiddingRewardVideoListener(NewBiddingCacheTask parent, UnionAdSlot slot) {
        this.parent = parent;
        this.slot = slot;
    }
    @Override
    public final void onError(int code, String message) {
        BLogger.e("UAD_BIDDING_NEW_LOG", this.slot.getSlotId() + ":bidding缓存激励视频失败: " + message);
    }
    @Override
    public final void onLoad(UnionRewardVideoAd ad) {
        try {
            // Ad info is read for logging before the null check, so the log lines guard against a
            // null ad info themselves.
            if (this.parent.isRetry) {
                BLogger.e("UAD_BIDDING_NEW_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null));
            } else {
                BLogger.e("UAD_BIDDING_NEW_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null));
            }

            if (ad.getAdInfo() != null) {
                // A null ad info skips the flag but not the caching below.
                ad.getAdInfo().biddingCached = true;
            }

            // The first ad for a slot creates a one-element list; later ads are appended and the
            // list is re-sorted each time, so the order holds after every load.
            if (this.parent.preloader.newRewardVideoCache.containsKey(this.slot.getSlotId())) {
                this.parent.preloader.newRewardVideoCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(this.parent.preloader.newRewardVideoCache.get(this.slot.getSlotId()), new ComparatorSort());
            } else {
                ArrayList adList = new ArrayList();
                adList.add(ad);
                this.parent.preloader.newRewardVideoCache.put(this.slot.getSlotId(), adList);
            }

            if (!this.parent.isRetry) {
                // The callback fires only after the ad is cached and only for non-retry tasks,
                // passing the slot id, false and this ad's cpm, the same arguments the older
                // listener sends.
                this.parent.preloader.onBiddingCacheLoaded(this.slot.getSlotId(), false, ad.getCpm());
            }

            // Both branches log the same text; the get cannot be null because the list was just
            // put or extended.
            if (this.parent.isRetry) {
                BLogger.d("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.newRewardVideoCache.get(this.slot.getSlotId()).size());
            } else {
                BLogger.d("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.newRewardVideoCache.get(this.slot.getSlotId()).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "bidding新队列激励视频缓存异常: " + e.getMessage());
        }
    }
}
