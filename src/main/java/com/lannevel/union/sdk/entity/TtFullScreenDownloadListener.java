/*
 * Download tracker attached only to download-type Toutiao full-screen videos. The first
 * active-download callback reports download start. The first finished callback reports install
 * start and hands the app name and adInfo to TtAdLoader for install tracking. Each flag makes its
 * report happen at most once per listener, because download progress callbacks repeat. Idle,
 * paused and installed callbacks do nothing, and a failure is only logged.
 */
package com.lannevel.union.sdk.entity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

final class TtFullScreenDownloadListener implements TTAppDownloadListener {
    private boolean activeReported;
    private boolean finishedReported;
    final FullScreenAdResult result;

    TtFullScreenDownloadListener(FullScreenAdResult result) {
        this.result = result;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        if (!activeReported) {
            BLogger.d("UAD_LOG", "头条全屏视频广告下载开始");
            AdEventReporter.reportDownloadStart(result.adInfo);
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {

    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
        BLogger.d("UAD_LOG", "头条全屏视频广告下载出错");
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        if (!finishedReported) {
            BLogger.d("UAD_LOG", "头条全屏视频广告下载完成");
            AdEventReporter.reportInstallStart(result.adInfo);//准备安装
            // Install tracking needs the app name, so it is skipped when adInfo is null; the
            // install-start report above still runs.
            if (result.adInfo != null) {
                BLogger.d("UAD_LOG", "准备安装头条全屏视频广告 " + result.adInfo.appName);
                TtAdLoader.addInstallListener(result.adInfo.appName, result.adInfo);
            }
            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String s, String s1) {

    }
}
