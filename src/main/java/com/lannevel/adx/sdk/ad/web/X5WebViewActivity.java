package com.lannevel.adx.sdk.ad.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * A web page on Tencent's X5 WebView: an ad's landing page or the complaint page (extras "url",
 * "from"). With "schemeSupport" a link of another scheme (an app's deeplink) is opened by the
 * app that takes it; with "downloadTag" from 0 on a download the page starts is handed to the
 * system, with -1 it is ignored. Back goes back in the page's history first.
 */
public class X5WebViewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final boolean schemeSupport = intent.getBooleanExtra("schemeSupport", false);
        final int downloadTag = intent.getIntExtra("downloadTag", -1);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself; a null URL is
                // also left to it.
                if (url == null || url.startsWith("http")) {
                    return false;
                }
                if (schemeSupport) {
                    openOutside(url);
                }
                // Any other scheme is always consumed, so without schemeSupport such a link is
                // dropped rather than loaded as a page.
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long length) {
                // downloadTag is -1 when the extra is missing, so downloads are ignored unless the
                // caller passes 0 or more.
                if (downloadTag >= 0) {
                    openOutside(url);
                }
            }
        });
        setContentView(webView);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Failures are swallowed, for example when no app takes the URI, and the page stays open.
     */
    private void openOutside(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before the activity finishes tearing down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
