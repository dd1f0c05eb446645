/*
 * Receives the result of a reward-video load started by BiddingCacheTask. A loaded ad is flagged
 * as bidding-cached, added to the preloader's rewardVideoCache list for its slot id, and that list
 * is re-sorted with ComparatorSort. For a non-retry task the preloader is then told through
 * onBiddingCacheLoaded. A failure is only logged and touches no cache.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingRewardVideoListener implements UnionRewardVideoAd.UnionRewardVideoAdListener {
    final BiddingCacheTask parent;
    final UnionAdSlot slot;
    BiddingRewardVideoListener(BiddingCacheTask parent, UnionAdSlot slot) {
        this.parent = parent;
        this.slot = slot;
    }
    @Override
    public final void onError(int code, String message) {
        BLogger.e("UAD_BIDDING_LOG", this.slot.getSlotId() + ":bidding缓存激励视频失败: " + message);
    }
    @Override
    public final void onLoad(UnionRewardVideoAd ad) {
        try {
            // These log lines read getAdInfo() before the null check below, so they guard
            // against a null ad info themselves.
            if (this.parent.isRetry) {
                BLogger.e("UAD_BIDDING_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 重试缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null));
            } else {
                BLogger.e("UAD_BIDDING_LOG", Thread.currentThread().getName() + " slotId=" + this.slot.getSlotId() + " 缓存bidding激励视频成功 cpm=" + ad.getCpm() + " unitId=" + (ad.getAdInfo() != null ? ad.getAdInfo().unitId : null));
            }

            if (ad.getAdInfo() != null) {
                // The flag is set only when ad info exists; unlike the full-screen listener, a
                // null ad info still lets the ad be cached.
                ad.getAdInfo().biddingCached = true;
            }

            // The first ad for a slot creates a one-element list, which needs no sort; later ads
            // are appended and the whole list is re-sorted each time.
            if (this.parent.preloader.rewardVideoCache.containsKey(this.slot.getSlotId())) {
                this.parent.preloader.rewardVideoCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(this.parent.preloader.rewardVideoCache.get(this.slot.getSlotId()), new ComparatorSort());
            } else {
                ArrayList adList = new ArrayList();
                adList.add(ad);
                this.parent.preloader.rewardVideoCache.put(this.slot.getSlotId(), adList);
            }

            if (!this.parent.isRetry) {
                // The callback runs only after the ad is already in the cache and only for
                // non-retry tasks, passing the slot id, false and this ad's cpm.
                this.parent.preloader.onBiddingCacheLoaded(this.slot.getSlotId(), false, ad.getCpm());
            }

            if (this.parent.isRetry) {
                // The get here cannot return null, because the branch above has just put or
                // extended the list for this slot id.
                BLogger.d("UAD_BIDDING_LOG", "bidding重试激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.rewardVideoCache.get(this.slot.getSlotId()).size());
            } else {
                BLogger.d("UAD_BIDDING_LOG", "bidding激励视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.rewardVideoCache.get(this.slot.getSlotId()).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "bidding激励视频缓存异常: " + e.getMessage());
        }
    }
}
