/*
 * Kuaishou feed ad interaction callbacks for an ad shown in the feed dialog. Clicks and shows are
 * forwarded to the optional union listener and reported through AdEventReporter. Dislike and
 * download-tip callbacks do nothing.
 */
package com.lannevel.union.sdk.entity;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener {
    final FullScreenAdResult result;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    public KsFeedInteractionListener(FullScreenAdResult result, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        BLogger.d("UAD_LOG", "快手模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdEventReporter.reportAdClick(result.adInfo);
    }

    @Override
    public void onAdShow() {
        BLogger.d("UAD_LOG", "快手模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        // adInfo is tagged with source "ks" before the impression is reported, so the report
        // carries it. A null adInfo is still passed to the reporter.
        if(result.adInfo != null) {
            result.adInfo.source = "ks";
        }
        AdEventReporter.reportAdImpress(result.adInfo);
    }

    @Override
    public void onDislikeClicked() {
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }
}
