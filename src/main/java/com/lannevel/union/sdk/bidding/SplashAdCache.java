package com.lannevel.union.sdk.bidding;

import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settles a splash request: the best splash ad loaded for the slot by bidding and waterfall.
 */
final class SplashAdCache {
    /**
     * Null when canceled or nothing loaded. Otherwise the best ad, which is returned; both splash
     * caches of the slot are emptied, a bidding winner's network is told it won (against the
     * second-best ad) and every other bidding ad's network that it lost.
     */
    static UnionSplashAd get(long slotId, boolean canceled) {
        if (canceled) {
            return null;
        }
        List<UnionSplashAd> ads = new ArrayList<>();
        // Both caches are removed, so a second call for the same slot returns null until new ads
        // are cached.
        List<UnionSplashAd> bidding = AdPreloader.splashBiddingCache.remove(slotId);
        List<UnionSplashAd> waterfall = AdPreloader.splashWaterfallCache.remove(slotId);
        if (bidding != null) {
            ads.addAll(bidding);
        }
        if (waterfall != null) {
            ads.addAll(waterfall);
        }
        if (ads.isEmpty()) {
            return null;
        }
        Collections.sort(ads, new ComparatorSort());
        UnionSplashAd best = ads.get(0);
        if (BiddingReportHelper.isBidding(best)) {
            // The rival is simply the second ad in sort order, bidding or waterfall.
            BiddingReportHelper.sendWin(slotId, best, ads.size() > 1 ? ads.get(1) : null);
        }
        // Losing bidding ads are told even when the winner came from the waterfall.
        for (int i = 1; i < ads.size(); i++) {
            if (BiddingReportHelper.isBidding(ads.get(i))) {
                BiddingReportHelper.sendLoss(slotId, best, ads.get(i));
            }
        }
        return best;
    }
}
