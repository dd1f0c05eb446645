/*
 * Receives the result of a full-screen video load started by BiddingCacheTask. A loaded ad goes
 * into the preloader's fullScreenCache list for its slot id, and that list is kept ordered by
 * FullComparatorSort. A failure is only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingFullScreenListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    final BiddingCacheTask parent;
    final UnionAdSlot slot;
    BiddingFullScreenListener(BiddingCacheTask parent, UnionAdSlot slot) {
        this.parent = parent;
        this.slot = slot;
    }
    @Override
    public final void onError(int code, String message) {
        // Failure changes no cache and starts no retry here.
        BLogger.e("UAD_FULL_LOG", "缓存bidding全屏视频失败: " + message);
    }
    @Override
    public final void onLoad(UnionFullScreenVideoAd ad) {
        try {
            // getAdInfo() is read here before caching; if it is null, the exception lands in the
            // catch below and the ad is never cached.
            BLogger.d("UAD_FULL_LOG", "缓存bidding全屏视频成功 cpm=" + ad.getCpm() + " unitId:" + ad.getAdInfo().unitId + " source:" + ad.getAdInfo().source);
            // An existing list is appended to and re-sorted on every load; the first ad for a slot
            // creates a one-element list, which needs no sort.
            if (this.parent.preloader.fullScreenCache.containsKey(this.slot.getSlotId())) {
                this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()), new FullComparatorSort());
            } else {
                ArrayList adList = new ArrayList();
                adList.add(ad);
                this.parent.preloader.fullScreenCache.put(this.slot.getSlotId(), adList);
            }

            BLogger.d("UAD_FULL_LOG", "bidding全屏视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()).size());
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
        }
    }
}
