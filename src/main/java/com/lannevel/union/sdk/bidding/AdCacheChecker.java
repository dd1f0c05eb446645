package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.union.sdk.entity.AdInfo;

/**
 * Read-only questions about the preloader's caches, and the price of the last ad shown at scene
 * 3, which the networks' full-screen win and loss notices start from.
 */
public final class AdCacheChecker {
    /**
     * Volatile so a read on another thread sees the last recorded price.
     */
    private static volatile double shownCpm;

    /** Keeps the cpm (yuan) of the ad just shown at scene 3. */
    public static void recordShownCpm(String cpm) {
        shownCpm = parseCpm(cpm);
    }

    /** The cpm (yuan) of the last ad shown at scene 3, 0 before any. */
    public static double getDefaultCpm() {
        return shownCpm;
    }

    /** The best cpm (yuan) among the valid ads cached for the slot, 0 when none. */
    public static double getCachedCpm(long slotId) {
        AdInfo adInfo = getCachedAd(slotId);
        return adInfo == null ? 0 : parseCpm(adInfo.cpm);
    }

    /** The AdInfo of the best valid ad cached for the slot, or null. */
    public static AdInfo getCachedAd(long slotId) {
        AdInfo best = null;
        // cachedAds copies each cache under its lock, so the caches may change while this loops.
        for (Object ad : AdPreloader.cachedAds(slotId)) {
            AdInfo adInfo = AdPreloader.adInfoOf(ad);
            if (adInfo != null && AdPreloader.isValidAd(ad)
                    && (best == null || parseCpm(adInfo.cpm) > parseCpm(best.cpm))) {
                best = adInfo;
            }
        }
        return best;
    }

    /** True when a valid cached ad of any slot comes from this unit, so it need not load again. */
    public static boolean isCached(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        // A null slot id scans the caches of every slot.
        for (Object ad : AdPreloader.cachedAds(null)) {
            AdInfo adInfo = AdPreloader.adInfoOf(ad);
            if (adInfo != null && unitId.equals(adInfo.unitId) && AdPreloader.isValidAd(ad)) {
                return true;
            }
        }
        return false;
    }

    static double parseCpm(String cpm) {
        // Null, blank or non-numeric text gives 0. For example " 12.5 " gives 12.5 and "abc" gives
        // 0.
        if (cpm == null) {
            return 0;
        }
        try {
            return Double.parseDouble(cpm.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
