/*
 * Receives the result of a full-screen video load started by NewBiddingCacheTask. A loaded ad goes
 * into the same fullScreenCache the older bidding path fills, so both paths share and re-sort one
 * list per slot id with FullComparatorSort. A failure is only logged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class NewBiddingFullScreenListener implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener {
    final NewBiddingCacheTask parent;
    final UnionAdSlot slot;
    NewBiddingFullScreenListener(NewBiddingCacheTask parent, UnionAdSlot slot) {
        this.parent = parent;
        this.slot = slot;
    }
    @Override
    public final void onError(int code, String message) {
        BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频失败: " + message);
    }
    @Override
    public final void onLoad(UnionFullScreenVideoAd ad) {
        try {
            // Only cpm is read here, so unlike the older listener, a null ad info does not stop
            // the ad from being cached.
            BLogger.e("UAD_BIDDING_NEW_LOG", "缓存bidding全屏视频成功 cpm=" + ad.getCpm());
            // The first ad for a slot creates a one-element list; later ads are appended and the
            // list is re-sorted on every load.
            if (this.parent.preloader.fullScreenCache.containsKey(this.slot.getSlotId())) {
                this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()).add(ad);
                Collections.sort(this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()), new FullComparatorSort());
            } else {
                ArrayList adList = new ArrayList();
                adList.add(ad);
                this.parent.preloader.fullScreenCache.put(this.slot.getSlotId(), adList);
            }

            BLogger.d("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存广告位 " + this.slot.getSlotId() + " 缓存大小 " + this.parent.preloader.fullScreenCache.get(this.slot.getSlotId()).size());
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_NEW_LOG", "bidding全屏视频缓存异常: " + e.getMessage());
        }
    }
}
