/* Stand-in for the PDD (amiibo) ad SDK, not its code. */
package com.xunmeng.amiibo.rewardvideo;

public interface RewardVideoAdLoadListener {
    void onADLoadSuccessWaterFallCached();

    /** The price is in cents. */
    void onADLoadSuccessBiddingCached(int price);

    void onADLoadFailure(Exception e);
}
