package com.lannevel.adx.sdk;

/**
 * Progress of an ad's app download: bytes done and total, the file and the app's name.
 */
public interface LiquidAdDownloadListener {
    void onIdle();

    /**
     * total is -1 when the server sends no content length.
     */
    void onDownloadActive(int done, int total, String fileName, String appName);

    void onDownloadPaused(int done, int total, String fileName, String appName);

    /**
     * total here is the bytes actually written, not the announced length.
     */
    void onDownloadFinished(int total, String fileName, String appName);

    void onDownloadFailed(int total, String fileName, String appName);

    void onInstalled(String appName);
}
