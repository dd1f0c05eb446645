/*
 * Decides whether a full-screen ad earns its reward, and detects when a network ad object just
 * loaded is already held by an ad cached for the slot. Each check walks
 * AdPreloader.cachedAds(slotId), which gathers every non-splash cache for that slot. It compares
 * the wrapped network object by reference, so a distinct object with identical content is not a
 * match. A null ad never matches, and an empty cache gives false.
 */
package com.lannevel.union.sdk.bidding;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * The reward decision of full-screen ads, and whether a freshly loaded network ad is already held
 * by an ad cached for the slot (the same material is not cached twice).
 */
public final class AdCacheStore {
    /** A full-screen ad earns its reward when it was on screen at least the configured time. */
    public static boolean checkReward(AdInfo adInfo, long playTime) {
        // A null adInfo denies the reward. The comparison is inclusive: with a configured time of
        // 15, a playTime of 15 earns the reward and 14 does not.
        return adInfo != null && playTime >= AdTool.getAdTool().getAdxManager().getFullAdRewardTime();
    }

    public static boolean hasSameRewardMaterial(long slotId, RewardVideoAD ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            // Only BiddingRewardVideoAd entries are compared; reward ads of other classes in the
            // same cache never match.
            if (ad != null && cached instanceof BiddingRewardVideoAd && ((BiddingRewardVideoAd) cached).gdtRewardVideoAd == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSameMaterial(long slotId, NativeExpressADView ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            // Only the gdtFeedView field of FullScreenAdResult entries is compared, so the same
            // view held elsewhere is not detected.
            if (ad != null && cached instanceof FullScreenAdResult && ((FullScreenAdResult) cached).gdtFeedView == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSameMaterial(long slotId, UnifiedInterstitialAD ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            // Unlike the other checks, a null ad leaves the loop at once rather than testing every
            // cached entry.
            if (ad == null) {
                break;
            }
            if (cached instanceof FullScreenAdResult && ((FullScreenAdResult) cached).gdtInterstitialAd == ad) {
                return true;
            }
            // Interstitials cached as UnionInteractionAd are matched as well, through their
            // getter, so waterfall and bidding entries are both covered.
            if (cached instanceof UnionInteractionAd && ((UnionInteractionAd) cached).getUnifiedInterstitialAD() == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameMaterial(long slotId, KsFullScreenVideoAd ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            // Only the ksFullScreenAd field of FullScreenAdResult entries is compared.
            if (ad != null && cached instanceof FullScreenAdResult && ((FullScreenAdResult) cached).ksFullScreenAd == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameRewardMaterial(long slotId, KsRewardVideoAd ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            if (ad != null && cached instanceof BiddingRewardVideoAd && ((BiddingRewardVideoAd) cached).ksRewardVideoAd == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSameFullScreenAd(long slotId, TTFullScreenVideoAd ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            // This overload checks the ttFullScreenAd field; the TTNativeExpressAd overload below
            // checks ttFeedAd instead.
            if (ad != null && cached instanceof FullScreenAdResult && ((FullScreenAdResult) cached).ttFullScreenAd == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSameFullScreenAd(long slotId, TTNativeExpressAd ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            if (ad != null && cached instanceof FullScreenAdResult && ((FullScreenAdResult) cached).ttFeedAd == ad) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSameRewardAd(long slotId, TTRewardVideoAd ad) {
        for (Object cached : AdPreloader.cachedAds(slotId)) {
            if (ad != null && cached instanceof BiddingRewardVideoAd && ((BiddingRewardVideoAd) cached).ttRewardVideoAd == ad) {
                return true;
            }
        }
        return false;
    }
}
