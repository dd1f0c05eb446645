/*
 * Baidu express download-window callback for a feed ad result. All six hooks (download window,
 * permission page, function click and privacy click) have empty bodies, so these events cause no
 * action.
 */
package com.lannevel.union.sdk.entity;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class FeedDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {
    final FullScreenAdResult result;

    public FeedDownloadWindowListener(FullScreenAdResult result) {
        this.result = result;
    }

    @Override
    public void adDownloadWindowShow() {
    }

    @Override
    public void adDownloadWindowClose() {
    }

    @Override
    public void onADPermissionShow() {
    }

    @Override
    public void onADPermissionClose() {
    }

    @Override
    public void onADFunctionClick() {
    }

    @Override
    public void onADPrivacyClick() {
    }
}
