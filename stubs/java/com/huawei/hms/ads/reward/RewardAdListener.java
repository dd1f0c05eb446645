/* Stand-in for the Huawei HMS ads SDK, not its code. */
package com.huawei.hms.ads.reward;

public interface RewardAdListener {
    void onRewardAdLoaded();

    void onRewardAdClosed();

    void onRewarded(Reward reward);

    void onRewardAdFailedToLoad(int errorCode);

    void onRewardAdLeftApp();

    void onRewardAdOpened();

    void onRewardAdCompleted();

    void onRewardAdStarted();
}
