/*
 * Tracks downloads of a Toutiao feed ad's app. The first active-download callback reports download
 * start. The first finished callback reports install start and registers an install listener with
 * TtAdLoader, keyed by app name. Two flags limit each report to once per listener instance,
 * because progress callbacks can arrive many times during a download. Paused, idle and installed
 * events do nothing, and a failure is only logged.
 */
package com.lannevel.union.sdk.entity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

public final class TtFeedDownloadListener implements TTAppDownloadListener {
    final FullScreenAdResult result;

    public TtFeedDownloadListener(FullScreenAdResult result) {
        this.result = result;
    }

    private boolean activeReported;
    private boolean finishedReported;

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        if (!activeReported) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
            AdEventReporter.reportDownloadStart(result.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {
    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        if (!finishedReported) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
            AdEventReporter.reportInstallStart(result.adInfo);
            // reportInstallStart is called even when adInfo is null. Only the install-listener
            // registration needs the app name, so it is skipped in that case.
            if (result.adInfo != null) {
                BLogger.d("UAD_LOG", "准备安装头条广告 " + result.adInfo.appName);
                TtAdLoader.addInstallListener(result.adInfo.appName, result.adInfo);
            }
            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String s, String s1) {

    }
}
