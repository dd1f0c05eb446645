package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.entity.AdInfo;

import java.util.Comparator;

/**
 * Orders cached reward, interstitial and splash ads best price first, so the head of a sorted
 * list is the ad with the highest AdInfo.cpm. An ad without AdInfo, or with a cpm that is not a
 * number, counts as 0. For example "12.50", "8" and null sort as 12.50, 8, null.
 */
public final class ComparatorSort implements Comparator<Object> {

    /**
     * Equal prices compare as 0, so a stable sort such as Collections.sort keeps their cached
     * order.
     */
    @Override
    public int compare(Object o1, Object o2) {
        // Descending: the higher price comes first.
        return Double.compare(cpmOf(o2), cpmOf(o1));
    }

    private static double cpmOf(Object ad) {
        AdInfo adInfo = null;
        // Any other type, null included, has no AdInfo here and counts as 0, so it sorts last with
        // the unpriced ads.
        if (ad instanceof UnionRewardVideoAd) {
            adInfo = ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            adInfo = ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            adInfo = ((UnionSplashAd) ad).getAdInfo();
        }
        return adInfo == null ? 0 : parseCpm(adInfo.cpm);
    }

    static double parseCpm(String cpm) {
        if (cpm == null) {
            return 0;
        }
        try {
            // Surrounding spaces are allowed: " 8 " parses as 8. An empty or blank string throws
            // and so counts as 0.
            return Double.parseDouble(cpm.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
