/*
 * Baidu express close callback for a feed ad shown in a dialog. When the ad closes, the feed
 * dialog is dismissed through FeedDialogUtils; the stored result is not read.
 */
package com.lannevel.union.sdk.entity;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class FeedCloseListener implements ExpressResponse.ExpressCloseListener {
    final FullScreenAdResult result;

    public FeedCloseListener(FullScreenAdResult result) {
        this.result = result;
    }

    @Override
    public void onAdClose(ExpressResponse expressResponse) {
        // 关闭后移除弹窗
        FeedDialogUtils.dismissFeedDialog();
    }
}
