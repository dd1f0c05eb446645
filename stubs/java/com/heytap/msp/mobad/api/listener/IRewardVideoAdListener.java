/* Stand-in for the OPPO/HeyTap mobad SDK, not its code. */
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick(long interactTime);

    void onVideoPlayStart();

    void onVideoPlayError(String msg);

    void onVideoPlayComplete();

    void onReward(Object... args);

    void onVideoPlayClose(long playTime);

    void onLandingPageOpen();

    void onLandingPageClose();
}
