/*
 * Contract through which ad loaders report platform failures and results back to a per-request
 * handler, which decides the next platform to try and when the request is finished.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdRequestCallback {
    void onPlatformFailed(String platform);
    void skipSdk(String platform);
    void requestAd(String sdkKey, String platform);
    void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData);
    void onResult(Object result);
    boolean isFinished();
    boolean onError(int code, String message);
    void reset();
}
