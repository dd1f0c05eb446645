/*
 * Stand-in for the Baidu mobads SDK, not its code: the native feed ad a load gives, with plain
 * values made from the network name (the image names are not URLs, so nothing is fetched).
 */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class XAdNativeResponse implements NativeResponse {
    private static final String N = BaiduStandIn.NETWORK;

    XAdNativeResponse() {
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
    }

    @Override
    public String getTitle() {
        return N + " ad";
    }

    @Override
    public String getDesc() {
        return N + " ad description";
    }

    @Override
    public String getImageUrl() {
        return N + "-image.png";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Arrays.asList(N + "-image-1.png", N + "-image-2.png", N + "-image-3.png");
    }

    @Override
    public String getIconUrl() {
        return N + "-icon.png";
    }

    @Override
    public String getBaiduLogoUrl() {
        return N + "-logo.png";
    }

    /** 1: opens a landing page (2 would be a download). */
    @Override
    public int getAdActionType() {
        return 1;
    }

    /**
     * Records no impression here, unlike the real SDK.
     */
    @Override
    public void recordImpression(View view) {
    }

    /**
     * Opens nothing on click here, unlike the real SDK.
     */
    @Override
    public void handleClick(View view) {
    }

    @Override
    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    @Override
    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        BaiduStandIn.bidding(true, params, listener);
    }

    @Override
    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        BaiduStandIn.bidding(false, params, listener);
    }
}
