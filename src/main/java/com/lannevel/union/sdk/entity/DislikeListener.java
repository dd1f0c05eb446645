/*
 * Implements the Baidu express dislike callback for a full-screen ad result. Every callback body
 * is empty, so dislike events are received but cause no action.
 */
package com.lannevel.union.sdk.entity;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class DislikeListener implements ExpressResponse.ExpressDislikeListener {
    final FullScreenAdResult result;

    public DislikeListener(FullScreenAdResult result) {
        this.result = result;
    }

    @Override
    public void onDislikeItemClick(String i) {
    }

    @Override
    public void onDislikeWindowShow() {
    }

    @Override
    public void onDislikeWindowClose() {
    }
}
