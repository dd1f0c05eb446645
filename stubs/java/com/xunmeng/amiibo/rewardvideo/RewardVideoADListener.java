/* Stand-in for the PDD (amiibo) ad SDK, not its code. */
package com.xunmeng.amiibo.rewardvideo;

import com.xunmeng.amiibo.CloseType;

public interface RewardVideoADListener {
    void onADShow();

    void onADClick();

    void onADDismissed(CloseType closeType);

    void onVideoPlayComplete();

    void onAdLoadError();

    void onSkippedVideo();

    void onRewardVerify();
}
