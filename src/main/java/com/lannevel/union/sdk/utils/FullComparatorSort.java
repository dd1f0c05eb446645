package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Orders cached full-screen ads best price first by AdInfo.cpm, like ComparatorSort. An ad
 * without AdInfo, or with a cpm that is not a number, counts as 0.
 */
public final class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd o1, UnionFullScreenVideoAd o2) {
        return Double.compare(cpmOf(o2), cpmOf(o1));
    }

    private static double cpmOf(UnionFullScreenVideoAd ad) {
        // A null entry counts as 0 and sorts last instead of throwing.
        if (ad == null || ad.getAdInfo() == null) {
            return 0;
        }
        // Uses the same parsing as ComparatorSort, so " 8 " is 8 and a non-number is 0.
        return ComparatorSort.parseCpm(ad.getAdInfo().cpm);
    }
}
