/*
 * Provides an OPPO-side BiddingListener for the Baidu SDK that ignores every bidding result.
 */
package com.lannevel.union.sdk.gdt;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

/**
 * 百度空回调
 */
final class EmptyBiddingListener implements BiddingListener {
    @Override
    public void onBiddingResult(boolean success, String desc, HashMap<String,Object> misAds) {
    }
}
