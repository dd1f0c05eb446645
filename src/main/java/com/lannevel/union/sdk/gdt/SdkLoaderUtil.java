package com.lannevel.union.sdk.gdt;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * Show helper for the ks interstitial, the ks counterpart of GdtAdHelper.showInterstitialAd and
 * SspAdManager.showInterstitial. The ad's interaction listener must be attached before the call.
 */
public final class SdkLoaderUtil {

    /**
     * Shows with the fixed play config of KsFixedPlayConfig (portrait, sound off). A missing ad, or no
     * live activity to show on, is reported as not shown.
     */
    public static void showKsInteractionAd(KsInterstitialAd ksInterstitialAd, AdInfo adInfo, Activity activity) {
        try {
            // A finishing activity counts as none. The ad is not shown on it, and ad_no_show is
            // reported instead.
            if (ksInterstitialAd != null && activity != null && !activity.isFinishing()) {
                // A new config on each call; every instance returns the same fixed values.
                ksInterstitialAd.showInterstitialAd(activity, new KsFixedPlayConfig());
            } else {
                AdEventReporter.reportAdNoShow(adInfo, "ks");
            }
        } catch (Exception e) {
            // Errors from the SDK show are reported as not shown and never reach the caller.
            BLogger.e("UAD_LOG", "ks interstitial show error:" + e.getMessage());
            AdEventReporter.reportAdNoShow(adInfo, "ks");
        }
    }
}
