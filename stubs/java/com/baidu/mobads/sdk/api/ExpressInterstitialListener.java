/* Stand-in for the Baidu mobads SDK, not its code. */
package com.baidu.mobads.sdk.api;

public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onNoAd(int code, String message);

    void onAdFailed(int code, String message);

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onADExposed();

    void onADExposureFailed();

    void onAdClick();

    void onAdClose();

    void onLpClosed();
}
