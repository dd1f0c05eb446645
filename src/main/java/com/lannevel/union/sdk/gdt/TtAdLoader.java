/*
 * Connects the ad-union layer to TTAdSdk: it sets the SDK up once with a custom privacy
 * controller, loads draw video, full-screen video, banner, feed, full-screen feed, interstitial,
 * rewarded video and splash ads, and forwards bidding win and loss results to the SDK ads. Most
 * loaders first check the shared sdkInitialized flag. Only the start success callback in init sets
 * that flag. A loader then builds an AdSlot from the UnionAdSlot, asks a TTAdNative bound to the
 * current activity to load, and wraps each returned SDK ad with an AdInfo filled from the slot.
 * Failures usually go to an unfinished AdRequestCallback through onPlatformFailed, and otherwise
 * to the type-specific listener. Buffered (isBuff or pre) loads use the PRELOAD type and skip
 * several reports. Once a winner is known, sendWinNotification and sendLossNotification pass
 * prices in cpm times 100 to the wrapped SDK ad and report the comparison.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdCloseHandler;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BannerAdImpl;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.DrawVideoAdImpl;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.entity.InteractionAdImpl;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * All state is static, so one SDK configuration, one init flag and one install map serve every
 * caller in the process.
 */
public final class TtAdLoader {
    /**
     * Set to true only in the start success callback inside init and never cleared in this class.
     * Loaders that see it false reject the request immediately, with code 60006 to the listener.
     */
    static boolean sdkInitialized;
    /**
     * Configuration last handed to TTAdSdk.init. It is rebuilt every time init enters its setup
     * branch, and its custom controller is attached before init is called.
     */
    private static TTAdConfig adConfig;
    /**
     * App id of the latest setup attempt. init compares it with the incoming id to decide whether
     * to run setup again, and loadRewardVideoAd passes it to ExtraParamsUtils for the media extra.
     */
    private static String appId;

    /**
     * Maps a tag to the AdInfo to watch for installs. Because it is a WeakHashMap, an entry
     * disappears once nothing else strongly references its key string. It is created lazily, so it
     * stays null until the first accepted addInstallListener call.
     */
    public static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Registers adxAdInfo under tag. An empty tag or a null info is ignored without creating the
     * map. A repeated tag replaces the earlier entry instead of adding a second one.
     */
    public static void addInstallListener(String tag, AdInfo adxAdInfo) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (adxAdInfo == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + tag);
        installListeners.put(tag, adxAdInfo);
    }

    /**
     * Reads the application label for the SDK config. Any exception, including a label that is a
     * CharSequence but not a String and so fails the cast, leaves the result as an empty string.
     */
    private static String getAppName(Context mContext) {
        String appName = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo applicationInfo = mContext.getApplicationInfo();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return appName;
    }

    /**
     * Configures and starts the SDK. Success is only learned asynchronously: the start callback
     * sets sdkInitialized, tells customController through onInitEnd("tt") and reports init status
     * 1. Failures report the SDK code or status 0 and leave the flag untouched.
     */
    public static void init(Context context, final String iAppId, boolean isDebug, final UnionCustomController customController) {

        // && binds tighter than ||, so setup runs when a non-empty id arrives before a successful
        // init, or when an id was recorded earlier and differs from the new one. Example: a first
        // call with "A" runs; "A" again after success skips; a later "B" runs setup again.
        if (!TextUtils.isEmpty(iAppId) && !sdkInitialized || !TextUtils.isEmpty(appId) && !appId.equals(iAppId)) {
            try {

                // Assigned before anything in the try block can throw, so even a failed setup
                // updates appId and changes the result of the next comparison.
                appId = iAppId;
                // Builder values are passed through unchanged. Only debug and app name vary per
                // call: debug follows isDebug, and the app name comes from getAppName and may be
                // empty.
                adConfig = new TTAdConfig.Builder()
                        .appId(iAppId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(isDebug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)//是否支持多进程，true支持
                        .build();

                // Privacy controller the SDK consults. Every isCanUse method here answers false,
                // and the matching getters supply the IMEI, OAID, Android id and MAC address from
                // GlobalConfig instead.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        // Answers the inverse of the ADX manager's isForbidPerm flag. It is
                        // evaluated on each call, so this answer follows the manager's current
                        // state rather than a constant.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }


                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                });

                // init must run before start. Because success arrives through the callback, code
                // that loads ads right after init may still see sdkInitialized as false and be
                // rejected with 60006.
                TTAdSdk.init(context, adConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        sdkInitialized = true;
                        if (customController != null) {
                            customController.onInitEnd("tt");
                        }
                        // Success is reported with status 1 and an empty message. A start failure
                        // reports the SDK's own code and message but does not notify
                        // customController.
                        AdEventReporter.reportAdInit("tt", 1, "");
                        BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        AdEventReporter.reportAdInit("tt", code, msg);
                        BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                    }
                });
            } catch (Exception e) {
                // A synchronous exception during setup is reported with status 0 and a message
                // that is never null. sdkInitialized keeps its previous value.
                AdEventReporter.reportAdInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Tells the SDK ad held in ttAd that it lost to winnerAd, using prices in cpm times 100: a
     * winner cpm of "3.5" becomes 350.0. The first instanceof test that matches either argument
     * picks the ad kind, and that branch then casts both arguments to the kind. Any cast, parse or
     * null failure lands in the catch and becomes a third-bidding error report instead of
     * propagating to the caller.
     */
    public static void sendLossNotification(long slotId, Object winnerAd, Object ttAd) {
        try {
            boolean isRewardWinner = winnerAd instanceof UnionRewardVideoAd;
            // Default bidder label, kept when the winner source is "ks". The source "gdt" maps to
            // "ylh", and any other source clears the label to an empty string before it is sent
            // with the loss.
            String winBidder = "kuai";
            // Bidder label for the rewarded branch. It starts empty, so a winner source other than
            // "gdt" or "ks" sends an empty string unless the report helper supplies a source.
            String rewardWinBidder = "";
            // The rewarded case is chosen when either side is a UnionRewardVideoAd. All other
            // kinds are tested in the order splash, interaction, banner, feed, full-screen, and at
            // most one of those branches runs.
            if (!isRewardWinner && !(ttAd instanceof UnionRewardVideoAd)) {
                if (winnerAd instanceof UnionSplashAd || ttAd instanceof UnionSplashAd) {
                    // Example: a winner cpm of "12.34" gives 1234.0. A null or non-numeric cpm
                    // makes parseDouble throw, which goes straight to the catch, so neither loss
                    // nor comparison is sent for this call.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) winnerAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionSplashAd) winnerAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionSplashAd) winnerAd).getAdInfo().source)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                    ((UnionSplashAd) ttAd).getTTSplashAd().loss(reportPrice, "102", winBidder);
                    // The comparison report runs only after loss returned normally. If loss
                    // throws, the catch reports a bidding error instead.
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionSplashAd) winnerAd).getAdInfo(), (UnionSplashAd) ttAd,
                            "third_bidding_loss");
                    return;
                }
                // An interaction ad exposes its SDK object as a full-screen video ad, so its loss
                // goes through getTTFullScreenVideoAd() rather than an interaction-specific type.
                if (winnerAd instanceof UnionInteractionAd || ttAd instanceof UnionInteractionAd) {
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) winnerAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionInteractionAd) winnerAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionInteractionAd) winnerAd).getAdInfo().source)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionInteractionAd) winnerAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                // Banner losses go directly to the expressAd field, so ttAd must be the
                // BannerAdImpl built by loadBannerAd. Any other UnionBannerAd fails the cast and
                // ends in the catch.
                if (winnerAd instanceof UnionBannerAd || ttAd instanceof UnionBannerAd) {
                    double reportPrice = Double.parseDouble(((UnionBannerAd) winnerAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionBannerAd) winnerAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionBannerAd) winnerAd).getAdInfo().source)) {
                        winBidder = "";
                    }
                    BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);
                    ((BannerAdImpl) ttAd).expressAd.loss(reportPrice, "102", winBidder);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionBannerAd) winnerAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                // Feed losses go through the native express ad returned by getTtNativeExpressAd(),
                // as built by loadFeedExpressAd.
                if (winnerAd instanceof UnionFeedAd || ttAd instanceof UnionFeedAd) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) winnerAd).getAdInfo().cpm) * 100.0;
                    if ("gdt".equals(((UnionFeedAd) winnerAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if (!"ks".equals(((UnionFeedAd) winnerAd).getAdInfo().source)) {
                        winBidder = "";
                    }
                    BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().loss(reportPrice, "102", winBidder);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionFeedAd) winnerAd).getAdInfo(), ttAd,
                            "third_bidding_loss");
                    return;
                }
                // The full-screen price starts from the default cpm and only moves up to the
                // winner's cpm. With a default of 2.0 and a winner cpm of "1.5" it stays at 200.0;
                // a winner cpm of "3" raises it to 300.0.
                if (winnerAd instanceof UnionFullScreenVideoAd || ttAd instanceof UnionFullScreenVideoAd) {
                    double reportPrice = AdCacheChecker.getDefaultCpm() * 100.0;
                    AdInfo winnerInfo;
                    // Without a winner or its AdInfo, the price is never raised and the bidder
                    // label is cleared to an empty string.
                    if (winnerAd != null && ((UnionFullScreenVideoAd) winnerAd).getAdInfo() != null) {
                        winnerInfo = ((UnionFullScreenVideoAd) winnerAd).getAdInfo();
                        if (reportPrice < Double.parseDouble(winnerInfo.cpm) * 100.0) {
                            reportPrice = Double.parseDouble(winnerInfo.cpm) * 100.0;
                        }
                        if ("gdt".equals(winnerInfo.source)) {
                            winBidder = "ylh";
                        } else if (!"ks".equals(winnerInfo.source)) {
                            winBidder = "";
                        }
                    } else {
                        winnerInfo = null;
                        winBidder = "";
                    }
                    // A non-positive price falls back to the slot's average cpm. For example, a
                    // default of 0 with no winner and an average of 4 gives 400.0.
                    if (reportPrice <= 0.0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + reportPrice);
                    // A FullScreenAdResult can hold a full-screen video ad or a feed ad, from
                    // loadFullScreenVideoAd and loadFullScreenFeedAd. The video ad is preferred;
                    // if both are null, no loss is sent but the comparison is still reported.
                    FullScreenAdResult fullScreenAd = (FullScreenAdResult) ttAd;
                    if (fullScreenAd.ttFullScreenAd != null) {
                        fullScreenAd.ttFullScreenAd.loss(reportPrice, "102", winBidder);
                    } else if (fullScreenAd.ttFeedAd != null) {
                        fullScreenAd.ttFeedAd.loss(reportPrice, "102", winBidder);
                    }
                    // When there is no winner info, a fresh AdInfo carries only the reported price
                    // converted back to cpm, so 400.0 appears as cpm "4.0" in the comparison
                    // report.
                    if (winnerInfo == null) {
                        winnerInfo = new AdInfo();
                        winnerInfo.cpm = "" + reportPrice / 100.0;
                    }
                    AdEventReporter.reportBiddingCompare("tt", slotId, winnerInfo, ttAd, "third_bidding_loss");
                }
            } else {
                // Rewarded loss with a known winner. A winner cpm of exactly "1" is replaced by
                // the lowest cpm configured for the winner's slot, so a lowest cpm of 8 yields
                // 800.0. Any other cpm is parsed and used directly.
                if (winnerAd != null && ((UnionRewardVideoAd) winnerAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager()
                            .getLowestCpm(((UnionRewardVideoAd) winnerAd).getAdInfo().slotId);
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().cpm)
                            ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winnerAd).getAdInfo().cpm) * 100.0;
                    // Unlike the other kinds, here "ks" sets the label explicitly to "kuai", and
                    // an unknown source leaves it empty.
                    if ("gdt".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().source)) {
                        rewardWinBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winnerAd).getAdInfo().source)) {
                        rewardWinBidder = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + rewardWinBidder, true);
                    // The report helper may choose a different comparison source and price. When
                    // it returns a non-empty source, that result replaces both the price and the
                    // bidder, and it is also stored on ttAd's AdInfo as cpmCreate and
                    // sourceCreate.
                    BiddingReportData data = BiddingReportHelper.buildLossReport("tt",
                            (UnionRewardVideoAd) winnerAd, (UnionRewardVideoAd) ttAd);
                    if (!TextUtils.isEmpty(data.getSource())) {
                        reportPrice = data.getReportCpm() * 100.0;
                        // In this recomputed case, a source other than "gdt" or "ks" is sent under
                        // its own name, and "ks" keeps the "kuai" default of winBidder.
                        if ("gdt".equals(data.getSource())) {
                            winBidder = "ylh";
                        } else if (!"ks".equals(data.getSource())) {
                            winBidder = data.getSource();
                        }
                        ((UnionRewardVideoAd) ttAd).getAdInfo().cpmCreate = "" + reportPrice / 100.0;
                        ((UnionRewardVideoAd) ttAd).getAdInfo().sourceCreate = data.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder,
                                true);
                        // Copies the recomputed label so the loss call below uses it. When the
                        // helper returned no source, the mapping made above stays in effect.
                        rewardWinBidder = winBidder;
                    }
                    ((BiddingRewardVideoAd) ttAd).ttRewardVideoAd.loss(reportPrice, "102", rewardWinBidder);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionRewardVideoAd) winnerAd).getAdInfo(), (UnionRewardVideoAd) ttAd,
                            "third_bidding_loss");
                    return;
                }
                // No winner at all: the loss uses the slot's average cpm times 100, reason "100"
                // and an empty bidder, and the report has a null winner. A winner that exists but
                // has no AdInfo matches neither branch, so nothing is sent.
                if (winnerAd == null && ttAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + avgCpm + " win_bidder=onLine",
                            true);
                    ((BiddingRewardVideoAd) ttAd).ttRewardVideoAd.loss(avgCpm * 100.0, "100", "");
                    AdEventReporter.reportBiddingCompare("tt", slotId, null, ttAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // The failure is logged and reported here, and callers never see the exception.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK ad held in ttAd that it won against rivalAd. Each branch calls win() with the
     * second price in cpm times 100, then setPrice() with ttAd's own ecpm, and reports the
     * comparison. Except for rewarded ads, both arguments must be the same kind; mismatched kinds
     * or a ttAd without AdInfo send nothing.
     */
    public static void sendWinNotification(long slotId, Object ttAd, Object rivalAd) {
        try {
            if (ttAd instanceof UnionRewardVideoAd) {
                if (ttAd != null && ((UnionRewardVideoAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm, true);
                    double reportPrice;
                    // A rewarded second price comes from a rewarded rival, with cpm "1" replaced
                    // by that rival slot's lowest cpm, as in the loss path. A rival cpm of "5.2"
                    // gives 520.0.
                    if (rivalAd != null && rivalAd instanceof UnionRewardVideoAd) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager()
                                .getLowestCpm(((UnionRewardVideoAd) rivalAd).getAdInfo().slotId);
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) rivalAd).getAdInfo().cpm)
                                ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) rivalAd).getAdInfo().cpm) * 100.0;
                        // When the win report returns a non-empty source, its cpm overrides the
                        // second price. The result is stored on the rival's AdInfo, not on ttAd's.
                        BiddingReportData data = BiddingReportHelper.buildWinReport("tt",
                                (UnionRewardVideoAd) ttAd, (UnionRewardVideoAd) rivalAd);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            reportPrice = data.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) rivalAd).getAdInfo().cpmCreate = "" + reportPrice / 100.0;
                            ((UnionRewardVideoAd) rivalAd).getAdInfo().sourceCreate = data.getSource();
                        }
                    } else {
                        // Without a rewarded rival, the slot's average cpm times 100 serves as the
                        // second price.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" + reportPrice, true);
                    BLogger.d("UAD_BIDDING_LOG",
                            "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm, true);
                    ((BiddingRewardVideoAd) ttAd).ttRewardVideoAd.win(reportPrice);
                    ((BiddingRewardVideoAd) ttAd).ttRewardVideoAd
                            .setPrice((double) ((UnionRewardVideoAd) ttAd).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionRewardVideoAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionSplashAd && rivalAd instanceof UnionSplashAd) {
                if (ttAd != null && ((UnionSplashAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) ttAd).getAdInfo().ecpm, true);
                    // Splash, interaction, banner and feed wins all take the rival cpm times 100
                    // as the second price. A rival cpm of "7" sends win(700.0) followed by
                    // setPrice with ttAd's own ecpm.
                    double reportPrice = Double.parseDouble(((UnionSplashAd) rivalAd).getAdInfo().cpm) * 100.0;
                    ((UnionSplashAd) ttAd).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) ttAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) ttAd).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionSplashAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionInteractionAd && rivalAd instanceof UnionInteractionAd) {
                if (ttAd != null && ((UnionInteractionAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG",
                            "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) ttAd).getAdInfo().ecpm,
                            true);
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) rivalAd).getAdInfo().cpm) * 100.0;
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) ttAd).getTTFullScreenVideoAd()
                            .setPrice((double) ((UnionInteractionAd) ttAd).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionInteractionAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionBannerAd && rivalAd instanceof UnionBannerAd) {
                if (ttAd != null && ((UnionBannerAd) ttAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG",
                            "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) ttAd).getAdInfo().ecpm, true);
                    double reportPrice = Double.parseDouble(((UnionBannerAd) rivalAd).getAdInfo().cpm) * 100.0;
                    ((BannerAdImpl) ttAd).expressAd.win(reportPrice);
                    ((BannerAdImpl) ttAd).expressAd
                            .setPrice((double) ((UnionBannerAd) ttAd).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionBannerAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionFeedAd && rivalAd instanceof UnionFeedAd) {
                if (ttAd != null && ((UnionFeedAd) ttAd).getAdInfo() != null) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) rivalAd).getAdInfo().cpm) * 100.0;
                    BLogger.d("UAD_FEED_LOG",
                            "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) ttAd).getAdInfo().ecpm, true);
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().win(reportPrice);
                    ((UnionFeedAd) ttAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) ttAd).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionFeedAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
                    return;
                }
            } else if (ttAd instanceof UnionFullScreenVideoAd && rivalAd instanceof UnionFullScreenVideoAd && ttAd != null
                    && ((UnionFullScreenVideoAd) ttAd).getAdInfo() != null) {
                // The full-screen price starts at the default cpm, but a rival cpm replaces it
                // even when lower. With a default of 2.0 and a rival cpm of "1.5", win receives
                // 150.0, whereas the loss path would keep 200.0.
                double reportPrice = AdCacheChecker.getDefaultCpm() * 100.0;
                if (rivalAd != null && ((UnionFullScreenVideoAd) rivalAd).getAdInfo() != null) {
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) rivalAd).getAdInfo().cpm) * 100.0;
                }
                // Only a non-positive price, such as a rival cpm of "0", falls back to the slot's
                // average cpm.
                if (reportPrice <= 0.0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                BLogger.d("UAD_FULL_LOG",
                        "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm, true);
                FullScreenAdResult fullScreenAd = (FullScreenAdResult) ttAd;
                // The video ad takes precedence over the feed ad, the same order
                // sendLossNotification uses. If the result holds neither, no win is sent but the
                // comparison is still reported.
                if (fullScreenAd.ttFullScreenAd != null) {
                    fullScreenAd.ttFullScreenAd.win(reportPrice);
                    fullScreenAd.ttFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm);
                } else if (fullScreenAd.ttFeedAd != null) {
                    fullScreenAd.ttFeedAd.win(reportPrice);
                    fullScreenAd.ttFeedAd.setPrice((double) ((UnionFullScreenVideoAd) ttAd).getAdInfo().ecpm);
                }
                AdEventReporter.reportBiddingCompare("tt", slotId, ((UnionFullScreenVideoAd) ttAd).getAdInfo(), rivalAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // Errors are reported under the win event name. Unlike the loss path, nothing is
            // logged here.
            AdEventReporter.reportThirdBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Entry point for draw video ads. It rejects a null slot or an uninitialized SDK, then sends
     * slot type 1 to the self-rendered loader and every other type to the express loader.
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdRequestCallback unionAdRequestCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            // The reported code separates the causes: 60001 when the SDK is initialized, which
            // means the slot was null, and 60006 otherwise. The listener always receives 60006,
            // and the request callback is not notified.
            AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + slot.getAdCount());
        // Both branches receive the same arguments, so the callback, listener and buffering
        // behaviour stay identical whichever variant loads.
        if (slot.getSlotType() == 1) {
            loadDrawFeedAd(slot, unionAdRequestCallback, listener, requestId, isBuff);
        } else {
            loadDrawExpressAd(slot, unionAdRequestCallback, listener, requestId, isBuff);
        }
    }

    /**
     * Requests express draw ads sized to the full screen unless the slot gives explicit
     * dimensions. All returned ads reach the listener in a single onLoad call.
     */
    private static void loadDrawExpressAd(final UnionAdSlot slot, final AdRequestCallback unionAdRequestCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean isBuff) {
        // Defaults are the screen width in dp and the screen height converted from pixels to dp,
        // so the ad is asked for a full-screen view.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int heightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), heightInPx);
        // Nonzero slot sizes override the defaults and are truncated to whole numbers, so 360.7
        // becomes 360.0.
        if (slot.getExpressViewWidth() != 0) {
            expressViewWidth = (int) slot.getExpressViewWidth();
        }
        if (slot.getExpressViewHeight() != 0) {
            expressViewHeight = (int) slot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG", "tt draw width:" + expressViewWidth + " height:" + expressViewHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");
        // The native loader is bound to the activity that UnionActivityUtils reports as current
        // when this call runs.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // An unfinished callback takes the failure through onPlatformFailed, and the
                // listener is not told. Only a missing or finished callback lets the listener see
                // the SDK code and message.
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                // Buffered loads skip the slot error report but still log the failure.
                if (!isBuff) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list counts as a failure: the listener gets -1 and the report,
                // for direct loads only, gets 60008.
                if (list == null || list.isEmpty()) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    if (!isBuff) {
                        AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    // Each ad gets its own AdInfo of type 3 filled from the slot. Slot-wide values
                    // such as cpm, the wf fields and the valid time are therefore identical for
                    // every ad in one response.
                    AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 3, list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // Holds the time elapsed since the slot started fetching. It is set just
                    // before reportAdFill and zeroed right after, so only the fill report carries
                    // it.
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(index), adInfo, slot);
                    list1.add(drawVideoAd);
                    drawVideoAd.setAdInfo(adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                }
                // Success goes only to the listener. The request callback is never told that a
                // draw load succeeded.
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }

    /**
     * Self-rendered draw variant. It follows the express flow but loads SDK draw feed ads, uses
     * AdInfo.create without a type, and substitutes 1080 by 1920 for any zero slot dimension.
     */
    private static void loadDrawFeedAd(final UnionAdSlot slot, final AdRequestCallback unionAdRequestCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestId, final boolean isBuff) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(),
                        slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setExpressViewAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080.0F : (int) slot.getExpressViewWidth(),
                        slot.getExpressViewHeight() == 0 ? 1920.0F : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    if (!isBuff) {
                        AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    // The remaining slot-derived fields match the express loader, so both variants
                    // produce comparable AdInfo for reporting.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.screenType = slot.getScreenType();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(index), adInfo, slot);
                    list1.add(drawVideoAd);
                    drawVideoAd.setAdInfo(adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }

    /**
     * Loads one full-screen video ad. A buffered request with a callback gets the result through
     * callback.onResult; other requests get it through request.fullScreenListener. A null request
     * is ignored because there is nobody to notify.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdRequest request) {
        if (request == null) {
            return;
        }
        // A full-screen video that cannot start notifies the rewarded listener, and also the
        // bidding callback or, without one, the full-screen listener.
        if (slot == null || !sdkInitialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (request.callback != null) {
                if (!request.callback.onError(60006, "请求TT全屏视频广告错误")) {
                    request.callback.onPlatformFailed("tt");
                }
            } else if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            // A buffered rejection reports nothing. A direct one reports 60001 when the SDK is
            // initialized, which means the slot was null, and 60006 otherwise.
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", (slot == null ? null : slot.getUnitId()) + " 请求TT全屏视频广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }
        // Forces a single ad on the caller's slot object, which stays changed after this call
        // returns.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + request.isBuff);

        // Sizes are fixed at 1080 by 1920 regardless of the slot. Orientation 0 becomes the SDK
        // value 2, and any other value becomes 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080.0F, 1920.0F)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        // Full-screen and rewarded loads register the slot through cacheSlotForBidding rather than
        // reportRealSlot, passing the buffering flag along.
        AdEventReporter.cacheSlotForBidding(slot, "tt", request.isBuff);

        TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // A drop is reported for every failure, buffered or not. The slot error report
                // that follows is skipped for buffered loads.
                AdEventReporter.reportAdDrop(slot, "tt", code, msg);
                if (!request.isBuff) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT全屏视频广告失败 " + code + " : " + msg + " isBuff:" + request.isBuff);
                // callback.onError returns whether it absorbed the error, and a false return marks
                // the platform failed. The full-screen listener is used only when there is no
                // callback at all.
                if (request.callback != null) {
                    if (!request.callback.onError(code, msg)) {
                        request.callback.onPlatformFailed("tt");
                    }
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告 " + " isBuff:" + request.isBuff);
                // A null ad goes to onPlatformFailed while the callback is still open. If the
                // callback is missing or already finished, the full-screen listener receives -1.
                if (ttFullScreenVideoAd == null) {
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    if (request.callback != null) {
                        if (!request.callback.isFinished()) {
                            request.callback.onPlatformFailed("tt");
                            return;
                        }
                    }
                    if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + request.isBuff);
                    }
                    return;
                }
                AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 3, ttFullScreenVideoAd);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // With wf_switch "2", the ad's own price from its media extra info becomes
                    // ecpm, and cpm is that price divided by 100 with two decimals: 1234 gives
                    // "12.34". The replace turns a comma decimal separator from the default locale
                    // into a dot. A missing price throws before cpm is set and is only logged.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {

                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // isFs is set to "1" on every full-screen AdInfo, both here and in
                // loadFullScreenFeedAd.
                adInfo.isFs = "1";
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                // The request count, retry count, force flag and online status are copied only on
                // the full-screen and rewarded paths. Banner copies all of them except the online
                // status.
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                // The duplicate check runs on every load but only matters for buffered ones. A
                // buffered ad whose material matches one already stored for the slot is reported
                // as a same fill, refused with 60007, and never wrapped.
                boolean exist = AdCacheStore.hasSameFullScreenAd(slot.getSlotId(), ttFullScreenVideoAd);
                if (request.isBuff && exist) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(adInfo);
                    if (request.callback != null) {
                        if (!request.callback.onError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            request.callback.onPlatformFailed("tt");
                        }
                    }
                    return;
                }
                FullScreenAdResult fullScreenAdResult = new FullScreenAdResult(ttFullScreenVideoAd, adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                // A direct load counts as shown as soon as it loads, so its show report goes out
                // here. Buffered ads are not reported as shown at load time.
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                // Buffered results with a callback go to onResult and stop. A direct request, or a
                // buffered one without a callback, goes to the full-screen listener.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(fullScreenAdResult);
                    return;
                }
                if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(fullScreenAdResult);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        };

        // The listener was built first and is handed to the SDK here. Its callbacks keep using the
        // slot and request captured above.
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        adNativeLoader.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
    }

    /**
     * pre 是否预查
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, final boolean pre) {


        // Width defaults to the screen width in dp when the slot's width is 0. The height is
        // always the slot's own value, even when it is 0.
        float expressViewWidth = 0;
        if (slot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(pre ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();
        // pre selects the PRELOAD type and also suppresses the slot error and show reports below.
        AdEventReporter.reportRealSlot(slot, "tt");
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Unlike the draw loader, the slot error is reported before the callback or
                // listener is notified.
                if (!pre) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + msg);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // The 60008 report for an empty result goes out even for pre requests.
                if (list == null || list.size() == 0) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }
                List<UnionBannerAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    // Banner AdInfo uses type 0 and sets its source to "tt" explicitly; the
                    // bidding notifications read the source field of AdInfo.
                    AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 0, list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.source = "tt";
                    try {
                        // Same price handling as the full-screen loader: with wf_switch "2", a
                        // price of 850 gives ecpm 850 and cpm "8.50". Any other switch value
                        // copies the slot cpm.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(index).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) list.get(index).getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt " + "setCpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.rtyCn = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    // BannerAdImpl keeps the SDK express ad in its expressAd field.
                    // sendWinNotification and sendLossNotification call win and loss on that
                    // field.
                    UnionBannerAd ttFeedAd = new BannerAdImpl(list.get(index), adInfo, slot);
                    // Without a listener, the wrapped ads are still built and reported as filled,
                    // but they are delivered to no one.
                    if (listener != null) {
                        list1.add(ttFeedAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    if (!pre) {
                        AdEventReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + ttFeedAd.getCpm() + " wf_switch=" + adInfo.wfSwitch);
                }
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }


    /**
     * Feed entry point. It rejects a null slot or an uninitialized SDK with 60006 to the listener.
     * Slot type 1 selects self-rendered feed ads, which receive neither the request callback nor
     * the pre flag.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, final boolean pre) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + slot.getAdCount());
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId());
        // The two variants differ in routing: only the express path can hand failures to the
        // request callback.
        if (slot.getSlotType() == 1) {

            loadFeedNativeAd(slot, listener, requestId);
        } else {
            loadFeedExpressAd(slot, listener, unionAdRequestCallback, requestId, pre);
        }


    }

    /**
     * pre 是否预查
     */
    private static void loadFeedExpressAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, final boolean pre) {
        // Width follows the banner rule, but the height passed to the SDK is always 0, whatever
        // the slot holds.
        float expressViewWidth = 0;
        if (slot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(pre ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // AdCloseHandler.handleLoadError sees every failure first, before it is routed to
                // the callback or the listener.
                AdCloseHandler.handleLoadError(slot, code, msg, "tt");
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!pre) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + msg);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    // Unlike banner and full-screen, feed AdInfo gets no respTime, reqCount or
                    // isForce here, so the fill report carries none of them.
                    AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 0, list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) list.get(index).getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) list.get(index).getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt " + "cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCn = slot.getRty_cn();

                    // FeedAdImpl receives pre along with the slot, so the wrapper knows whether
                    // this load was a pre-fetch.
                    UnionFeedAd ttFeedAd = new FeedAdImpl(list.get(index), adInfo, pre, slot);
                    if (listener != null) {
                        list1.add(ttFeedAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + ttFeedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }

    /**
     * Self-rendered feed. No load type is set, images are requested at 640 by 320, and results or
     * errors go only to the listener.
     */
    private static void loadFeedNativeAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final String requestId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
                AdCloseHandler.handleLoadError(slot, code, msg, "tt");
                // The slot error is always reported here, because this path has no pre flag to
                // suppress it.
                AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }
                List<UnionFeedAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    adInfo.rtyCn = slot.getRty_cn();
                    UnionFeedAd ttFeedAd = new FeedAdImpl(list.get(index), adInfo);
                    if (listener != null) {
                        list1.add(ttFeedAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + ttFeedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });

    }

    /**
     * 全屏广告
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot slot, final AdRequest request) {
        // Loads one native express ad for full-screen display, with the same request routing,
        // reporting and duplicate rules as loadFullScreenVideoAd.
        if (request == null) {
            return;
        }
        if (slot == null || !sdkInitialized) {
            // A full-screen feed that cannot start notifies the rewarded listener, and also the
            // bidding callback or, without one, the full-screen listener.
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (request.callback != null) {
                if (!request.callback.onError(60006, "请求TT全屏信息流广告错误")) {
                    request.callback.onPlatformFailed("tt");
                }
            } else if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            // Reporting mirrors the full-screen video guard: buffered rejections report nothing,
            // and direct ones report 60001 or 60006 depending on sdkInitialized.
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", (slot == null ? null : slot.getUnitId()) + " 请求TT全屏信息流广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }
        // Width defaults to the screen width in dp when the slot gives 0. The height comes from
        // the slot unchanged.
        float expressViewWidth = 0;
        if (slot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        // Forces a single ad on the caller's slot, as the other full-screen and rewarded loaders
        // do.
        slot.setAdCount(1);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();
        AdEventReporter.cacheSlotForBidding(slot, "tt", request.isBuff);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth);
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        adNativeLoader.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The whole error path is wrapped, so an exception thrown by logging, reporting or
                // the callbacks is swallowed inside the SDK callback.
                try {

                    BLogger.e("UAD_FEED_LOG", slot.getUnitId() + "请求TT模板信息流广告失败 msg" + msg + " : " + code + " isBuff:" + request.isBuff, !request.isBuff);
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                    }
                    if (request.callback != null) {
                        if (!request.callback.onError(code, msg)) {
                            request.callback.onPlatformFailed("tt");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功 " + " isBuff:" + request.isBuff);
                if (list == null || list.size() == 0) {
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    // An open callback takes the empty result through onPlatformFailed. A finished
                    // or absent callback lets the full-screen listener receive -1.
                    if (request.callback != null && !request.callback.isFinished()) {
                        request.callback.onPlatformFailed("tt");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + request.isBuff);
                    }

                    return;
                }

                // Only list.get(0) is wrapped and reported; any further entries in the list are
                // ignored.
                AdInfo advo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 3, list.get(0));
                advo.requestId = request.requestId;
                advo.appInfo = slot.getAppInfo();
                advo.webInfo = slot.getWebInfo();

                try {
                    if ("2".equals(slot.getWf_switch())) {
                        advo.ecpm = (Integer) list.get(0).getMediaExtraInfo().get("price");
                        advo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) list.get(0).getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                    } else {
                        advo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_FEED_LOG", "setCpm error:" + e.getMessage());
                }
                advo.validTime = slot.getValid_time();
                advo.wfSwitch = slot.getWf_switch();
                advo.wfSort = slot.getWf_sort();
                advo.isFs = "1";
                advo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                advo.reqCount = slot.getReq_count();
                advo.rtyCn = slot.getRty_cn();
                advo.isForce = slot.isIs_force();
                advo.adOnlineStatus = slot.getAd_online_staus();

                // Same duplicate-material rule as the full-screen video path, checked against the
                // first ad.
                boolean resultBool = AdCacheStore.hasSameFullScreenAd(slot.getSlotId(), list.get(0));
                if (request.isBuff && resultBool) {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(advo);
                    if (request.callback != null) {
                        if (!request.callback.onError(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                            request.callback.onPlatformFailed("tt");
                        }
                    }
                    return;
                }
                // The express ad and its AdInfo are wrapped together. The bidding notifications
                // later act on whichever SDK ad the result holds.
                FullScreenAdResult fullScreenAdResult = new FullScreenAdResult(list.get(0), advo);
                AdEventReporter.reportAdFill(advo);
                advo.respTime = 0L;
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(advo);
                }
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + advo.cpm);
                // A buffered request with a callback gets onResult. Every other combination goes
                // to the full-screen listener, if one is set.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(fullScreenAdResult);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(fullScreenAdResult);
                }
            }
        });
    }


    /**
     * Interstitial loaded through the full-screen video API and wrapped as an InteractionAdImpl.
     * Success reaches only the listener. A null slot or an uninitialized SDK is rejected with
     * 60006.
     */
    public static void loadNewInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, final boolean isBuff) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            // Buffered rejections skip the error report. Direct ones report 60001 or 60006
            // depending on sdkInitialized.
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);

        // Fixed 1080 by 1920 express size, and the same orientation mapping as the full-screen
        // video loader.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");

        TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + msg + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad reports 60008 even for buffered loads, whereas the full-screen video
                // loader skips that report when buffering.
                if (ttFullScreenVideoAd == null) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> list1 = new ArrayList<>();
                // Type 0 AdInfo, as for banners. sendWinNotification and sendLossNotification
                // reach the SDK object through getTTFullScreenVideoAd().
                AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 0, ttFullScreenVideoAd);
                adInfo.requestId = requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.template = slot.getTemplate();
                adInfo.expressWidth = slot.getExpressViewWidth();
                adInfo.expressHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.rtyCn = slot.getRty_cn();

                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();

                // InteractionAdImpl receives isBuff and the slot, like the express interstitial
                // further down.
                InteractionAdImpl loadedInteractionAd = new InteractionAdImpl(ttFullScreenVideoAd, adInfo, isBuff, slot);
                if (listener != null) {
                    list1.add(loadedInteractionAd);
                }
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                if (!isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + loadedInteractionAd.toString());


                if (listener != null) {
                    listener.onLoad(list1);
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        };

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        adNativeLoader.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
    }

    /**
     * Template interstitial that requests one ad. When the slot width is 0, the size falls back to
     * 300 by 450; otherwise the slot's width and height are used. So width 320 with height 0 gives
     * 320 by 0, and width 0 with height 600 gives 300 by 450.
     */
    public static void loadInteractionExpressAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, final boolean isBuff) {
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? 300.0F : slot.getExpressViewWidth();
        float expressViewHeight = slot.getExpressViewWidth() == 0 ? 450.0F : slot.getExpressViewHeight();
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdCount(1)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        AdEventReporter.reportRealSlot(slot, "tt");
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());

        adNativeLoader.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                // Slot errors are reported here whether or not the load is buffered.
                AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                BLogger.e("UAD_LOG", adSlot.getCodeId() + " 请求TT模版插屏广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版插屏广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> list1 = new ArrayList<>();

                for (int index = 0; index < list.size(); index++) {

                    AdInfo adInfo = AdInfo.createWithType(slot.getSlotId(), slot.getUnitId(), 0, list.get(index));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();
                    // cpm always comes from the slot on this path; there is no media-extra price
                    // lookup.
                    adInfo.cpm = slot.getCpm();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    InteractionAdImpl interactionAd = new InteractionAdImpl(list.get(index), adInfo, isBuff, slot);
                    if (listener != null) {
                        list1.add(interactionAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    if (!isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求TT插屏模版广告成功 " + interactionAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list1);
                }
            }
        });
    }

    /**
     * Loads one rewarded video ad. Buffered requests skip the SDK call when the unit already has a
     * cached ad. A loaded ad is wrapped as BiddingRewardVideoAd, the type that sendWinNotification
     * and sendLossNotification cast to.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequest request) {

        if (request == null) {
            return;
        }
        if (slot == null || !sdkInitialized) {
            // Rejections go to the callback when one is present, otherwise to the rewarded
            // listener. Unlike the full-screen loaders, the rewarded listener is not told when a
            // callback exists.
            if (request.callback != null) {
                if (!request.callback.onError(60006, "请求TT激励视频广告错误")) {
                    request.callback.onPlatformFailed("tt");
                }
            } else if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + slot.getUnitId(), !request.isBuff);

        // Buffered pre-check: if AdCacheChecker already holds an ad for this unit id, the callback
        // gets 60007, or onPlatformFailed when it declines, and no SDK request is made. Without a
        // callback the method simply returns.
        if (request.isBuff) {
            if (AdCacheChecker.isCached(slot.getUnitId())) {
                if (request.callback != null
                        && !request.callback.onError(60007,
                                slot.getUnitId() + "广告位已经存在缓存")) {
                    request.callback.onPlatformFailed("tt");
                }
                return;
            }
        }

        // The user id is the device id. The media extra comes from ExtraParamsUtils using appId
        // and the slot, and the ext string tags the request with the unit id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(request.isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot))
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .setExt("unitId=" + slot.getUnitId())
                .build();

        AdEventReporter.cacheSlotForBidding(slot, "tt", request.isBuff);

        TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad goes to onPlatformFailed while the callback is open, otherwise the
                // rewarded listener gets -1. The 60008 report is skipped for buffered loads.
                if (ttRewardVideoAd == null) {
                    if (request.callback != null && !request.callback.isFinished()) {
                        request.callback.onPlatformFailed("tt");
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    if (request.isBuff) {
                        slot.getSlotId();
                    } else {
                        AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ttRewardVideoAd);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // transUuid is read back from the media extra JSON built for this request, so
                    // the AdInfo carries the value that was sent. If the string is not a JSON
                    // object, the trace is printed and transUuid stays unset.
                    JSONObject mediaExtra = new JSONObject(adSlot.getMediaExtra());
                    adInfo.transUuid = mediaExtra.optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttRewardVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) ttRewardVideoAd.getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                // Checks the material against stored rewarded ads. Only buffered loads are refused
                // with 60007 on a match; direct loads continue.
                boolean resultBool = AdCacheStore.hasSameRewardAd(slot.getSlotId(), ttRewardVideoAd);
                if (request.isBuff && resultBool) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(adInfo);
                    if (request.callback != null && !request.callback.onError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        request.callback.onPlatformFailed("tt");
                    }
                    return;
                }
                UnionRewardVideoAd rewardVideoAd = new BiddingRewardVideoAd(ttRewardVideoAd, adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !request.isBuff);
                // A buffered request with a callback gets onResult. Otherwise the rewarded
                // listener, if any, gets onLoad.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(rewardVideoAd);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardVideoAd);
                }
            }

            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT激励视频广告失败 " + code + " : " + msg);
                // A drop is reported for every failure; the slot error only for direct loads.
                AdEventReporter.reportAdDrop(slot, "tt", code, msg);
                if (!request.isBuff) {
                    AdEventReporter.reportSlotError(slot, "tt", code + ":" + msg);
                }
                if (request.callback != null) {
                    if (!request.callback.onError(code, msg)) {
                        request.callback.onPlatformFailed("tt");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(code, msg);
                }

            }
        };

        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        adNativeLoader.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }


    /**
     * 开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdRequestCallback unionAdRequestCallback, final String requestId, long loadTime, final boolean isBuff) {
        // This guard acts only when a listener exists. If the SDK is not initialized and a
        // callback is still open, the failure goes to onPlatformFailed with no error report.
        // Otherwise the listener gets 60006 and the error is reported. With no listener, nothing
        // is notified or reported.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                if (!sdkInitialized && unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                    unionAdRequestCallback.onPlatformFailed("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                    return;
                }
                listener.onError(60006, "请求TT开屏广告错误");
                AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "tt", sdkInitialized ? 60001 : 60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
            }
            return;
        }
            // Splash sizes: the width comes from the screen in both dp and pixels, and the height
            // is the screen height in pixels converted to dp.
            AdEventReporter.reportRealSlot(slot, "tt");
            float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int widthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
            int heightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), heightInPx);
            // A positive slot height replaces the dp height and is converted back to pixels, so
            // the image size and the express size describe the same height.
            if (slot.getExpressViewHeight() > 0) {
                expressViewHeight = slot.getExpressViewHeight();
                heightInPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), expressViewHeight);
            }

            // No ad count is set for splash. The SDK is given both an express size and an image
            // size.
            final AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(slot.getUnitId())
                    .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setImageAcceptedSize(widthInPx, heightInPx)
                    .build();

            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
            BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + adSlot.getCodeId() + " timeout=" + loadTime);
            // loadTime is cast to int for the timeout argument, so a long beyond the int range
            // wraps.
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                    // The ad is delivered on render success rather than load success. A null ad at
                    // this point is handled like an empty response.
                    if (splashAd == null) {
                        if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                            unionAdRequestCallback.onPlatformFailed("tt");
                        } else if (listener != null) {
                            listener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                        if (isBuff) {
                            slot.getSlotId();
                        } else {
                            AdEventReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                        return;
                    }
                    // AdInfo.create is used without a type, and unitId is assigned again from the
                    // slot after creation.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashAd);
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (Integer) splashAd.getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", Float.valueOf((float) (1.0f * (int) splashAd.getMediaExtraInfo().get("price") / 100))).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }

                    } catch (Exception e) {
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    // The ad is wrapped as KsSplashAdWrapper. The bidding notifications act on the
                    // SDK ad it returns from getTTSplashAd().
                    UnionSplashAd splashAd1 = new KsSplashAdWrapper(splashAd, adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // Success goes only to the listener; the request callback is not told.
                    if (listener != null) {
                        listener.onLoad(splashAd1);
                    }
                    BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch) ? "请求TT bidding开屏广告成功 cpm=" + splashAd1.getAdInfo().cpm + " unitId=" + splashAd1.getAdInfo().unitId : "请求TT开屏广告成功 cpm=" + splashAd1.getAdInfo().cpm + " unitId=" + splashAd1.getAdInfo().unitId);
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error) {

                    // Buffered failures skip the slot error report but are still logged.
                    if (isBuff) {
                        error.getCode();
                        error.getMsg();
                    } else {
                        AdEventReporter.reportSlotError(slot, "tt", error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                    // An open callback takes the failure, and the listener is skipped.
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                        return;
                    }
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMsg());
                    }
                }

                // Load success is ignored; delivery waits for onSplashRenderSuccess.
                @Override
                public void onSplashLoadSuccess(CSJSplashAd splashAd) {

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    // Load failures follow the same reporting and routing as render failures.
                    if (isBuff) {
                        error.getCode();
                        error.getMsg();
                    } else {
                        AdEventReporter.reportSlotError(slot, "tt", error.getCode() + ":" + error.getMsg());
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                    if (unionAdRequestCallback != null && !unionAdRequestCallback.isFinished()) {
                        unionAdRequestCallback.onPlatformFailed("tt");
                        return;
                    }
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMsg());
                    }
                }
            }, (int) loadTime);
    }

}
