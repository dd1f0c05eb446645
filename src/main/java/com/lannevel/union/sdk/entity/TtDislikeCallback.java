/*
 * Counts Toutiao feed dislike selections on the shared FullScreenAdResult and closes the feed
 * dialog from the second selection on. Show and cancel events do nothing.
 */
package com.lannevel.union.sdk.entity;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TtDislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    final FullScreenAdResult result;

    public TtDislikeCallback(FullScreenAdResult result) {
        this.result = result;
    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i=" + i + "s=" + s + "enforce=" + b);
        // The count is kept on the result rather than on this callback. Selections 2, 3 and later
        // each call dismiss again.
        result.dislikeCount++;
        if (result.dislikeCount >= 2) {
            // 第二次dislike时关闭信息流弹窗
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onCancel() {
    }
}
