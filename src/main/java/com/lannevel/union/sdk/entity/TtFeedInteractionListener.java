/*
 * Toutiao express feed callbacks for an ad shown in the feed dialog. onAdShow stamps
 * result.showTime, notifies the optional union listener, tags adInfo.source as "tt" and reports an
 * impression. Clicks are forwarded and reported. Render success or failure is logged and passed to
 * the FeedDialogUtils render listener when one is present.
 */
package com.lannevel.union.sdk.entity;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TtFeedInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    final FullScreenAdResult result;
    final FeedDialogUtils.AdRenderListener renderListener;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    public TtFeedInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.result = result;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdShow(View view, int i) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        // Records the moment the feed ad appeared, before the listener and reporting run.
        result.showTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        if(result.adInfo != null) {
            result.adInfo.source = "tt";
        }
        AdEventReporter.reportAdImpress(result.adInfo);
    }

    @Override
    public void onAdClicked(View view, int i) {
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdEventReporter.reportAdClick(result.adInfo);
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + s);
        if(renderListener != null) {
            // The failure is flattened to "code:message"; for example, code 3 with message "x"
            // becomes "3:x".
            renderListener.onRenderFail(i + ":" + s);
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");
        if(renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
