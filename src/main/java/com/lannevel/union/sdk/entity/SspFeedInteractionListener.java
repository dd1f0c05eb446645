/*
 * Baidu express feed callbacks for an ad shown through the feed dialog. Exposure and click are
 * forwarded to the optional union listener and reported, and exposure also tags adInfo.source as
 * "ssp". Render outcomes go to the FeedDialogUtils render listener, and union clicks are ignored.
 */
package com.lannevel.union.sdk.entity;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class SspFeedInteractionListener implements ExpressResponse.ExpressInteractionListener {
    final FullScreenAdResult result;
    final FeedDialogUtils.AdRenderListener renderListener;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    public SspFeedInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.result = result;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        // The tag is set before the impression report so the report sees "ssp". Unlike the Toutiao
        // feed listener, this callback does not set showTime.
        if(result.adInfo != null) {
            result.adInfo.source = "ssp";
        }
        AdEventReporter.reportAdImpress(result.adInfo);
    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_FEED_LOG", "ssp模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdEventReporter.reportAdClick(result.adInfo);
    }

    @Override
    public void onAdUnionClick() {

    }

    @Override
    public void onAdRenderFail(View view, String s, int i) {
        if(renderListener != null) {
            // The failure is flattened to "code:message", with the code first even though the SDK
            // passes the message first.
            renderListener.onRenderFail(i + ":" + s);
        }
    }

    @Override
    public void onAdRenderSuccess(View view, float v, float v1) {
        if(renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
