package com.lannevel.union.sdk.manager;

import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.entity.AdInfo;

/**
 * Preloads a video slot again after its ad closed; the same job as SlotFiller.preloadBiddingSlots.
 */
public final class SlotPreloader {
    public static void preloadBiddingSlots(AdInfo adInfo) {
        // Pure delegation; callers of either class reach the same preload.
        SlotFiller.preloadBiddingSlots(adInfo);
    }
}
