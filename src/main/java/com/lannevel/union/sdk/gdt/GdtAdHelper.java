/*
 * Adapts the GDT ad SDK to the union ad layer. It starts the SDK, loads reward video, draw, feed,
 * banner, interstitial, full-screen and splash ads, and sends bidding win and loss notices. Each
 * load method checks its slot, creates the SDK ad against the current non-ad activity, stores it
 * where its listener will read it, then starts the load. Listener callbacks build an AdInfo from
 * the UnionAdSlot, report fill, show, impression, click, close and errors through AdEventReporter,
 * and pass the wrapper to a listener or an AdRequestCallback. Shared static state covers the start
 * flag and app id, the last show time, and pending install reports.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BannerAdImpl;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.DrawVideoAdImpl;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.entity.InteractionAdImpl;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;
import com.lannevel.union.sdk.entity.RewardAdListener;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdCloseHandler;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.hz.ImpressionTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtAdHelper {

    /**
     * Holds the NativeUnifiedAD from the latest loadDrawVideoAd or loadFeedAd call. Each of those
     * calls replaces it, so only the newest loader stays referenced through this field after its
     * method returns.
     */
    private static NativeUnifiedAD nativeUnifiedAd;
    /**
     * Bound to the main looper when the class loads. Runnables posted through it, such as the
     * delayed interstitial show in showInterstitialAd, therefore run on the UI thread whichever
     * thread queued them.
     */
    private static Handler mainHandler;
    /**
     * Wall-clock time in ms of the latest reward onADShow or interstitial onADOpened, shared by
     * every listener in this class. Close handlers subtract it from the current time to get
     * viewing time: opened at 10,000 and closed at 25,500 gives pvTime 15,500. If a second ad
     * opens before the first closes, the first one's close measures from the later open.
     */
    private static long lastShowTime;
    /**
     * The app id of the last SDK start that succeeded; it is null until onStartSuccess runs.
     * initSdk compares it with a new id to decide whether to start again. loadRewardVideoAd passes
     * it into the server-side verification custom data.
     */
    private static String appId;

    /**
     * SDK的初始化是否已经完成
     */
    private static boolean sdkStarted;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Tells the GDT SDK that its ad in currentObj won, choosing the notice by the runtime type of
     * currentObj, then records a third_bidding_win comparison. Only the reward video branch
     * accepts a biddingObj that is null or of another type. Every other branch needs both objects
     * to share one ad type and otherwise does nothing, not even the comparison report. Any
     * exception, including a failed cast or a non-numeric cpm, lands in the catch, which reports a
     * third_bidding_win error instead of rethrowing.
     */
    public static void reportBiddingWin(final long slotId, Object currentObj, Object biddingObj) {
        try {
            //激励视频
            if (currentObj instanceof UnionRewardVideoAd) {
                // A reward ad whose AdInfo is null sends no notice and no comparison report.
                if (currentObj != null && ((UnionRewardVideoAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) currentObj).getAdInfo().ecpm, true);
                    double winningPrice = 0;
                    // The competitor's own price is used only when biddingObj is itself a reward
                    // ad. A null or differently typed biddingObj takes the average-cpm branch
                    // instead.
                    if (biddingObj != null && biddingObj instanceof UnionRewardVideoAd) {
                        String cpm = ((UnionRewardVideoAd) biddingObj).getAdInfo().cpm;
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) biddingObj).getAdInfo().slotId);
                        // A competitor cpm of exactly "1" is swapped for the slot's lowest cpm
                        // from the ADX manager before scaling. For example, "1" with a lowest cpm
                        // of 5 becomes "5", giving a price of 500.0. Any other string is parsed as
                        // is, so "2.35" gives 235.0.
                        if ("1".equals(cpm)) {
                            cpm = String.valueOf(lowestCpm);
                        }
                        winningPrice = Double.valueOf(cpm) * 100;
                        BiddingReportData reportData = BiddingReportHelper.buildWinReport("gdt", (UnionRewardVideoAd) currentObj, (UnionRewardVideoAd) biddingObj);
                        BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + winningPrice, true);
                        // When the win report names a source, its report cpm overrides the parsed
                        // price and is written back onto the competitor's AdInfo. For example,
                        // reportCpm 3.5 gives winningPrice 350.0 and cpmCreate "3.5", with
                        // sourceCreate taken from the report.
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            winningPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) biddingObj).getAdInfo().cpmCreate = "" + (winningPrice/100);
                            ((UnionRewardVideoAd) biddingObj).getAdInfo().sourceCreate = reportData.getSource();
                            BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + winningPrice, true);
                        }
                    } else {
                        // With no reward competitor, the price falls back to the slot's average
                        // cpm times 100; an average of 4.2 gives 420.0.
                        winningPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    // The reward notice takes a map rather than a number: expectCostPrice carries
                    // this ad's own ecpm, and highestLossPrice carries the competitor price worked
                    // out above. currentObj must also be a BiddingRewardVideoAd, because its
                    // gdtRewardVideoAd field receives the notice.
                    Map<String, Object> info = new HashMap<>();
                    // 我方出价
                    info.put("expectCostPrice", ((UnionRewardVideoAd) currentObj).getAdInfo().ecpm);
                    // 竞败方最高出价
                    info.put("highestLossPrice", winningPrice);

                    ((BiddingRewardVideoAd) currentObj).gdtRewardVideoAd.sendWinNotification(info);

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionRewardVideoAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            }
            //插屏
            else if (currentObj instanceof UnionInteractionAd && biddingObj instanceof UnionInteractionAd) {
                // For interstitial, splash, banner and feed ads, the notice carries only this ad's
                // own ecpm; the competitor appears only in the comparison report. currentObj must
                // be the concrete wrapper each branch casts to, such as InteractionAdImpl or
                // BannerAdImpl, so that the SDK object can be reached.
                if (currentObj != null && ((UnionInteractionAd) currentObj).getAdInfo() != null) {

                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) currentObj).getAdInfo().ecpm, true);
                    ((InteractionAdImpl) currentObj).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) currentObj).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionInteractionAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            } else if (currentObj instanceof UnionSplashAd && biddingObj instanceof UnionSplashAd) {
                if (currentObj != null && ((UnionSplashAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) currentObj).getAdInfo().ecpm, true);
                    ((UnionSplashAd) currentObj).getSplashAD().sendWinNotification(((UnionSplashAd) currentObj).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionSplashAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            } else if (currentObj instanceof UnionBannerAd && biddingObj instanceof UnionBannerAd) {
                if (currentObj != null && ((UnionBannerAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) currentObj).getAdInfo().ecpm, true);
                    ((BannerAdImpl) currentObj).bannerView.sendWinNotification(((UnionBannerAd) currentObj).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionBannerAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            } else if (currentObj instanceof UnionFeedAd && biddingObj instanceof UnionFeedAd) {
                if (currentObj != null && ((UnionFeedAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) currentObj).getAdInfo().ecpm, true);
                    ((UnionFeedAd) currentObj).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) currentObj).getAdInfo().ecpm);
                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionFeedAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            } else if (currentObj instanceof UnionFullScreenVideoAd && biddingObj instanceof UnionFullScreenVideoAd) {
                if (currentObj != null && ((UnionFullScreenVideoAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) currentObj).getAdInfo().ecpm, true);
                    // A full-screen result holds either an interstitial or an express feed view.
                    // The interstitial takes the ecpm directly, while the feed view takes it in a
                    // map under winPrice. A result holding neither sends no notice but still gets
                    // the comparison report.
                    if (((FullScreenAdResult) currentObj).gdtInterstitialAd != null) {
                        ((FullScreenAdResult) currentObj).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) currentObj).getAdInfo().ecpm);
                    } else if (((FullScreenAdResult) currentObj).gdtFeedView != null) {
                        Map<String, Object> winInfo = new HashMap<>();
                        winInfo.put("winPrice", ((UnionFullScreenVideoAd) currentObj).getAdInfo().ecpm);
                        ((FullScreenAdResult) currentObj).gdtFeedView.sendWinNotification(winInfo);
                    }

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionFullScreenVideoAd) currentObj).getAdInfo(), biddingObj, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventReporter.reportThirdBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }


    /**
     * Applies the privacy settings on every call, then starts the SDK only when needed. The appId
     * parameter shadows the static field, so the stored value is read as GdtAdHelper.appId.
     * sdkStarted and the stored id change only in onStartSuccess. As a result, a call made while a
     * start is still pending, or after a failed start, starts the SDK again.
     */
    public static void initSdk(final Context context, final String appId) {
        try {
            // When permissions are forbidden, install-status collection is turned off and every
            // privacy flag below is false; otherwise all of them are true. The same map feeds both
            // the privacy-info setting and the conversion-optimisation setting.
            final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
            //允许获取 App 列表
            GlobalSetting.setEnableCollectAppInstallStatus(!isForbid);

            Map<String, Boolean> agreePrivacyStrategy = new HashMap<>();
            agreePrivacyStrategy.put("mac_address", !isForbid);
            agreePrivacyStrategy.put("android_id", !isForbid);
            agreePrivacyStrategy.put("device_id", !isForbid);
            agreePrivacyStrategy.put("hieib", !isForbid);
            GlobalSetting.setAgreeReadPrivacyInfo(agreePrivacyStrategy);
            GlobalSetting.setConvOptimizeInfo(agreePrivacyStrategy);

            // 首次初始化，或 appId 发生变化时重新初始化
            if ((!TextUtils.isEmpty(appId) && !sdkStarted) || (!TextUtils.isEmpty(GdtAdHelper.appId) && !GdtAdHelper.appId.equals(appId))) {
                // The start result arrives asynchronously through the listener. A failure leaves
                // sdkStarted and the stored id untouched, so the next initSdk call with a
                // non-empty id tries again.
                GDTAdSdk.initWithoutStart(context, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        // The flag and the id are set together, so a later call with the same id
                        // skips the start.
                        sdkStarted = true;
                        GdtAdHelper.appId = appId;
                        BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + isForbid, true);
                        AdEventReporter.reportAdInit("gdt", 1, "");
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        AdEventReporter.reportAdInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
                    }
                });
            }

        } catch (Exception e) {
            // Catches exceptions thrown synchronously by the settings or start calls and reports
            // them like an asynchronous start failure, sending an empty string when the message is
            // null.
            AdEventReporter.reportAdInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }


    /**
     * Sends a loss notice to the GDT ad held by winning, priced from currentObj, and records a
     * third_bidding_loss comparison. A branch is picked when either object has that ad type, so
     * one of them may be null. For reward, interstitial, banner and feed ads, a null currentObj
     * falls back to the slot's average cpm with an empty adn id; the splash branch has no such
     * fallback. Exceptions are caught, logged and reported as a third_bidding_loss error.
     */
    public static void reportBiddingLoss(final long slotId, Object currentObj, Object winning) {
        try {
            //激励视频
            if (currentObj instanceof UnionRewardVideoAd || winning instanceof UnionRewardVideoAd) {
                if (currentObj != null && ((UnionRewardVideoAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + Double.valueOf(((UnionRewardVideoAd) currentObj).getAdInfo().cpm) * 100, true);
                    // The reward price is currentObj's cpm times 100, with "1" first replaced by
                    // the lowest cpm, so "3.2" gives 320.0. When the loss report names a source,
                    // it overrides the price with reportCpm times 100 and copies the result onto
                    // winning's cpmCreate and sourceCreate.
                    String cpm = ((UnionRewardVideoAd) currentObj).getAdInfo().cpm;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) currentObj).getAdInfo().slotId);
                    if ("1".equals(cpm)) {
                        cpm = String.valueOf(lowestCpm);
                    }

                    double winningPrice = Double.valueOf(cpm) * 100;
                    BiddingReportData reportData = BiddingReportHelper.buildLossReport("gdt", (UnionRewardVideoAd) currentObj, (UnionRewardVideoAd) winning);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        winningPrice = reportData.getReportCpm() *100;
                        ((UnionRewardVideoAd) winning).getAdInfo().cpmCreate = "" + (winningPrice/100);
                        ((UnionRewardVideoAd) winning).getAdInfo().sourceCreate = reportData.getSource();
                    }

                    // The map form sends winPrice, lossReason 1 and adnId as an Integer: 1 when
                    // currentObj's source is "gdt", otherwise 2. winning must be a
                    // BiddingRewardVideoAd so that its gdtRewardVideoAd can receive the notice.
                    Map<String, Object> info = new HashMap<>();
                    info.put("winPrice", winningPrice);
                    info.put("lossReason", 1);
                    info.put("adnId", "gdt".equals(((UnionRewardVideoAd) currentObj).getAdInfo().source) ? 1: 2);

                    ((BiddingRewardVideoAd) winning).gdtRewardVideoAd.sendLossNotification(info);

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionRewardVideoAd) currentObj).getAdInfo(),
                            (UnionRewardVideoAd) winning, "third_bidding_loss");
                } else if (currentObj == null && winning != null) {
                    // With no currentObj, the average cpm is scaled and then truncated to an int,
                    // so 4.256 gives 425. It is sent with reason 1 and an empty adn id, and the
                    // comparison report gets null for the losing AdInfo.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + avgCpm, true);
                    ((BiddingRewardVideoAd) winning).gdtRewardVideoAd.sendLossNotification(((int) (avgCpm * 100)), 1, "");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, null,
                            winning, "third_bidding_loss");
                }
            } else if (currentObj instanceof UnionInteractionAd || winning instanceof UnionInteractionAd) {
                //插屏
                if (currentObj != null && ((UnionInteractionAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + Double.valueOf(((UnionInteractionAd) currentObj).getAdInfo().cpm) * 100, true);
                    String cpm = ((UnionInteractionAd) currentObj).getAdInfo().cpm;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) currentObj).getAdInfo().slotId);
                    if ("1".equals(cpm)) {
                        cpm = String.valueOf(lowestCpm);
                    }
                    // Interstitial, banner and feed ads use the three-argument form. The price is
                    // an int after scaling and truncation, so cpm "2.999" gives 299; the reason is
                    // 1; the adn id is the string "1" or "2", chosen by currentObj's source.
                    int losePrice = (int) (Double.valueOf(cpm) * 100);
                    ((UnionInteractionAd) winning).getUnifiedInterstitialAD().sendLossNotification(losePrice, 1, "gdt".equals(((UnionInteractionAd) currentObj).getAdInfo().source) ? "1" : "2");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionInteractionAd) currentObj).getAdInfo(), winning, "third_bidding_loss");
                } else if (currentObj == null && winning != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + avgCpm, true);
                    ((UnionInteractionAd) winning).getUnifiedInterstitialAD().sendLossNotification(((int) (avgCpm * 100)), 1, "");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, null, winning, "third_bidding_loss");
                }
            } else if (currentObj instanceof UnionSplashAd || winning instanceof UnionSplashAd) {
                //竞胜方上报竞败方
                Map<String, Object> widgetInfo = new HashMap<>();

                // The splash branch needs both objects non-null with cpm values that parse, since
                // nothing here is guarded; a null or bad value throws into the catch. winPrice is
                // currentObj's cpm times 100, with no "1" replacement. adnId is 1 only when
                // currentObj's source is "gdt" and its cpm is strictly greater than winning's: 5.0
                // against 4.0 gives 1, while 4.0 against 4.0 gives 2.
                double winningPrice = Double.valueOf(((UnionSplashAd) currentObj).getAdInfo().cpm) * 100;

                widgetInfo.put("lossReason", 1); //竞败原因
                //广点通出价更高时为1，否则为2
                widgetInfo.put("adnId", "gdt".equals(((UnionSplashAd) currentObj).getAdInfo().source) && Double.valueOf(((UnionSplashAd) currentObj).getAdInfo().cpm) > Double.valueOf(((UnionSplashAd) winning).getAdInfo().cpm) ? 1 : 2);

                widgetInfo.put("winPrice", winningPrice);//竞胜者价格

                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + winningPrice, true);

                ((UnionSplashAd) winning).getSplashAD().sendLossNotification(widgetInfo);
                AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionSplashAd) currentObj).getAdInfo(), (UnionSplashAd) winning, "third_bidding_loss");
            } else if (currentObj instanceof UnionBannerAd || winning instanceof UnionBannerAd) {
                if (currentObj != null && ((UnionBannerAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + Double.valueOf(((UnionBannerAd) currentObj).getAdInfo().cpm) * 100);

                    //win价格
                    String cpm = ((UnionBannerAd) currentObj).getAdInfo().cpm;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) currentObj).getAdInfo().slotId);
                    if ("1".equals(cpm)) {
                        cpm = String.valueOf(lowestCpm);
                    }
                    // Uses the same truncating scale as the interstitial branch. The notice goes
                    // to winning's bannerView, so winning must be a BannerAdImpl.
                    int losePrice = (int) (Double.valueOf(cpm) * 100);

                    ((BannerAdImpl) winning).bannerView.sendLossNotification(losePrice, 1, "gdt".equals(((UnionBannerAd) currentObj).getAdInfo().source) ? "1" : "2");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionBannerAd) currentObj).getAdInfo(), winning, "third_bidding_loss");
                } else if (currentObj == null && winning != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + avgCpm, true);
                    ((BannerAdImpl) winning).bannerView.sendLossNotification((int) (avgCpm * 100), 1, "");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, null, winning, "third_bidding_loss");
                }

            } else if (currentObj instanceof UnionFeedAd || winning instanceof UnionFeedAd) {
                if (currentObj != null && ((UnionFeedAd) currentObj).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + Double.valueOf(((UnionFeedAd) currentObj).getAdInfo().cpm) * 100);
                    String cpm = ((UnionFeedAd) currentObj).getAdInfo().cpm;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) currentObj).getAdInfo().slotId);
                    if ("1".equals(cpm)) {
                        cpm = String.valueOf(lowestCpm);
                    }
                    // winning's express feed ad receives this notice; the price rule matches the
                    // interstitial and banner branches.
                    int losePrice = (int) (Double.valueOf(cpm) * 100);


                    ((UnionFeedAd) winning).getGdtExpressFeedAd().sendLossNotification(losePrice, 1, "gdt".equals(((UnionFeedAd) currentObj).getAdInfo().source) ? "1" : "2");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, ((UnionFeedAd) currentObj).getAdInfo(), winning, "third_bidding_loss");
                } else if (currentObj == null && winning != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + avgCpm, true);
                    ((UnionFeedAd) winning).getGdtExpressFeedAd().sendLossNotification((int) (avgCpm * 100), 1, "");

                    AdEventReporter.reportBiddingCompare("gdt", slotId, null, winning, "third_bidding_loss");
                }
            }//全屏视频
            else if (currentObj instanceof UnionFullScreenVideoAd || winning instanceof UnionFullScreenVideoAd) {
                // The full-screen price starts as the checker's default cpm times 100. It is
                // replaced by currentObj's cpm, with "1" swapped for the lowest cpm, when that
                // object exists. If the result is zero or less, it falls back to the slot's
                // average: a default of 0, no currentObj and an average of 4.2 give 420.0. Here
                // adnId is a String, and it is "2" unless currentObj exists with source "gdt".
                double avgCpm = AdCacheChecker.getDefaultCpm() * 100;
                AdInfo adInfo = null;
                String adnId = "1";
                if (currentObj != null && ((UnionFullScreenVideoAd) currentObj).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) currentObj).getAdInfo();
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.slotId);

                    avgCpm = Double.valueOf("1".equals(adInfo.cpm) ? String.valueOf(lowestCpm) : adInfo.cpm) * 100;
                    if (!"gdt".equals(adInfo.source)) {
                        adnId = "2";
                    }
                } else {
                    adnId = "2";
                }

                if (avgCpm <= 0) {
                    avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                Map<String, Object> info = new HashMap<>();
                info.put("winPrice", avgCpm);
                info.put("lossReason", 1);
                info.put("adnId", adnId);

                // winning must be a FullScreenAdResult. The notice goes to whichever SDK object it
                // holds, with the interstitial checked first.
                if (((FullScreenAdResult) winning).gdtInterstitialAd != null) {
                    ((FullScreenAdResult) winning).gdtInterstitialAd.sendLossNotification(info);
                } else if (((FullScreenAdResult) winning).gdtFeedView != null) {
                    ((FullScreenAdResult) winning).gdtFeedView.sendLossNotification(info);
                }

                // When there is no losing AdInfo, a blank one is made carrying only the price
                // converted back, so the comparison report still has a cpm; 420.0 becomes "4.2".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = avgCpm / 100 + "";
                }

                BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + avgCpm);
                AdEventReporter.reportBiddingCompare("gdt", slotId, adInfo, winning, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Shows a splash ad already fetched by loadSplashAd inside the given container. A null
     * SplashAD is ignored without any report.
     */
    public static void showSplashAd(final ViewGroup viewGroup, SplashAD splashAD) {
        if (splashAD != null) {
            splashAD.showAd(viewGroup);
        }
    }


    /**
     * Loads one GDT reward video. request must be non-null; a null request returns without any
     * callback. Results go to request.callback.onResult when a callback is set and isBuff is true,
     * and to request.rewardListener otherwise. Throughout this method, a callback whose onError
     * returns false is then also sent onPlatformFailed("gdt").
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdRequest request) {

        if (request == null) {
            return;
        }
        // A null slot reports error 60001 to the reward listener and, outside isBuff mode, files
        // an error report with slot id 0. No SDK request is made in that case.
        if (adSlot == null) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }

            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }
        // In isBuff mode, a unit that already has a cached ad is not requested again; the callback
        // gets 60007 with the unit id in the message.
        if (request.isBuff && AdCacheChecker.isCached(adSlot.getUnitId())) {
            if (request.callback != null) {
                if (!request.callback.onError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    request.callback.onPlatformFailed("gdt");
                }
            }
            return;
        }

        AdEventReporter.cacheSlotForBidding(adSlot, "gdt", request.isBuff);

        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + adSlot.getUnitId(), !request.isBuff);

        // rewardAd 与 clickReported 为 RewardAdListener 自身的字段
        RewardAdListener rewardListener = new RewardAdListener() {
            @Override
            public void onADLoad() {
                // The AdInfo is built from rewardAd.gdtRewardVideoAd, which loadRewardVideoAd
                // assigns before calling loadAD; without that assignment this line would see null.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardAd.gdtRewardVideoAd);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                try {
                    // When the slot's wf_switch is "2", the price comes from the loaded ad: ecpm
                    // and level are read, and cpm is ecpm/100 to two places, so 1234 gives
                    // "12.34". String.format follows the default locale, so the replace turns a
                    // comma result such as "12,34" into "12.34", which Double.valueOf can parse
                    // later. Any other switch copies the slot's configured cpm. A thrown exception
                    // leaves these fields as AdInfo.create set them.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = rewardAd.gdtRewardVideoAd.getECPM();
                        adInfo.ecpmLevel = rewardAd.gdtRewardVideoAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", rewardAd.gdtRewardVideoAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ignored) {
                }

                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                // respTime is the time from the slot's fetch start to this callback; a fetch
                // started at 1,000 ms that loads at 1,850 ms gives 850.
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                rewardAd.setAdInfo(adInfo);

                // Duplicate material blocks only buffered loads. In isBuff mode, an ad matching a
                // cached ad for the slot is reported as a same fill and passed to the callback as
                // 60007 instead of being delivered. A direct load is delivered even when it
                // matches.
                boolean exists = AdCacheStore.hasSameRewardMaterial(adSlot.getSlotId(), rewardAd.gdtRewardVideoAd);

                if (request.isBuff && exists) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(adInfo);
                    if (request.callback != null) {
                        if (!request.callback.onError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            request.callback.onPlatformFailed("gdt");
                        }
                    }
                } else {
                    AdEventReporter.reportAdFill(adInfo);
                    // respTime is reported once with the fill, then zeroed so later reports
                    // that reuse this AdInfo do not repeat it.
                    adInfo.respTime = 0;
                    // Only non-buffered loads report a show at fill time.
                    if (!request.isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }

                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !request.isBuff);
                    if (request.callback != null && request.isBuff) {
                        request.callback.onResult(rewardAd);
                    } else {
                        if (request.rewardListener != null) {
                            request.rewardListener.onLoad(rewardAd);
                        }
                    }
                }

            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The reward-verify type passed on is 2 when AdPreloader.advancedReward is set,
                // and 1 otherwise. transId is read from the SDK map by string concatenation, so a
                // missing key yields the text "null". AdPreloader.rewardGranted is a static flag
                // that every reward sets and this class never clears.
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onRewardVerify(true,
                            AdPreloader.advancedReward ? 2 : 1, 0, "");
                }
                AdInfo adInfo = rewardAd.getAdInfo();
                String transId = map.get("transId") + "";
                AdPreloader.rewardGranted = true;
                Map<String, String> adParams = AdEventReporter.buildAdParams(adInfo);
                adParams.put("trans_id", transId);
                ReportHandler.onEvent("ad_reward", adParams);

                // For scene 3, the click and countdown tips are removed once the reward is
                // granted.
                if (adInfo != null && 3 == adInfo.scene) {
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }

            @Override
            public void onADShow() {
                // Recorded for onADClose, which turns it into the viewing time sent with the
                // exposure report.
                lastShowTime = System.currentTimeMillis();
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                // cacheTime is copied in before the impression report so that the report carries
                // it. Keyboard status checks start here and stop in onADClose.
                if (rewardAd.getAdInfo() != null) {
                    rewardAd.getAdInfo().cacheTime = rewardAd.getCacheTime();
                }

                AdEventReporter.reportAdImpress(rewardAd.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (rewardAd.getAdInfo() != null) {
                    ImpressionTracker.track(rewardAd.getAdInfo().trackId);
                }
            }

            @Override
            public void onVideoCached() {
            }


            @Override
            public void onADClick() {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportAdClick(rewardAd.getAdInfo());

                // The download-start report and install tracking fire at most once per listener,
                // on the first click of an ad flagged isApp.
                if (rewardAd.getAdInfo() != null && rewardAd.getAdInfo().isApp && !clickReported) {
                    AdEventReporter.reportDownloadStart(rewardAd.getAdInfo());
                    addInstallListener(rewardAd.getAdInfo().trackId, rewardAd.getAdInfo());
                    clickReported = true;
                }
            }

            @Override
            public void onVideoComplete() {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter.reportAdComplete(rewardAd.getAdInfo());
            }


            @Override
            public void onADClose() {
                // The steps run in order inside one try: again-dialog, close report, exposure with
                // viewing time, bidding-slot preload, then stopping the keyboard check. An
                // exception at any step is swallowed and skips every step after it.
                try {
                    FeedDialogUtils.showAgainDialog(rewardAd.getAdInteractionListener(), rewardAd.getAdInfo());
                    AdEventReporter.reportAdClose(rewardAd.getAdInfo());
                    long pvTime = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter.reportAdExposure(rewardAd.getAdInfo(), pvTime);

                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());

                    SlotFiller.preloadBiddingSlots(rewardAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignored) {
                }


            }

            @Override
            public void onError(final com.qq.e.comm.util.AdError adError) {
                // Every error produces a drop report, but the slot error report is skipped for
                // buffered loads. When a callback is set it takes precedence, and the reward
                // listener is not told.
                BLogger.e("UAD_LOG", adSlot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + adSlot.getUnitId());
                if (request.isBuff) {
                    adError.getErrorCode();
                    adError.getErrorMsg();
                } else {
                    AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdEventReporter.reportAdDrop(adSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());

                if (request.callback != null) {
                    if (!request.callback.onError(adError.getErrorCode(), adError.getErrorMsg())) {
                        request.callback.onPlatformFailed("gdt");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };

        // The SDK object is created against the current activity that is not itself an ad
        // activity, as in every loader here.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                adSlot.getUnitId(), rewardListener);
        // 服务端校验参数
        try {
            ServerSideVerificationOptions ssvo = new ServerSideVerificationOptions.Builder()
                    .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
                    .setCustomData(ExtraParamsUtils.getExtraParams(appId, adSlot))
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(ssvo);
        } catch (Exception e) {
        }

        // rewardAd is the listener's own wrapper. Storing the SDK object on it before loadAD lets
        // onADLoad and every later callback reach the ad.
        rewardListener.rewardAd.gdtRewardVideoAd = rewardVideoAD;

        rewardVideoAD.loadAD();
    }

    /**
     * Loads draw video items through NativeUnifiedAD and delivers them all in one listener call.
     * An error goes to the callback while it is unfinished, and to the listener only when there is
     * no callback or it has already finished. The callback never receives a success from this
     * method. scene is stored as each AdInfo's requestId.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final AdRequestCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String scene, final boolean isBuff) {

        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }


            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);

            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + adSlot.getAdCount());
        // Loaders driven by a plain listener call reportRealSlot here. The AdRequest-based loaders
        // call cacheSlotForBidding with the isBuff flag instead.
        AdEventReporter.reportRealSlot(adSlot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        if (!callback.isFinished()) {
                            callback.onPlatformFailed("gdt");
                        } else if (listener != null) {
                            listener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    } else if (listener != null) {
                        listener.onError(-1, "请求GDT draw广告无返回数据");
                    }
                    // The 60008 empty-result report is sent only for non-buffered loads.
                    if (!isBuff) {
                        AdEventReporter.reportAdError(adSlot.getSlotId(), "gdt", 60008, "");
                    }

                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());

                List<UnionDrawVideoAd> result = new ArrayList<UnionDrawVideoAd>();
                for (int i = 0; i < list.size(); i++) {
                    // Each item gets its own AdInfo. Its cpm always comes from the slot with no
                    // ecpm read, and a fill is reported for each item before the list is handed
                    // over.
                    AdInfo adInfo = AdInfo.createDraw(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestId = scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.screenType = adSlot.getScreenType();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.cpm = adSlot.getCpm();

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    DrawVideoAdImpl drawAd = new DrawVideoAdImpl(list.get(i), adInfo, adSlot.getScene(), adSlot);

                    result.add(drawAd);


                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(result);
                }


            }

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                if (callback != null) {
                    if (!callback.isFinished()) {
                        callback.onPlatformFailed("gdt");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());

                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());

            }
        });
        // loadData asks for the slot's ad count. The static nativeUnifiedAd keeps this loader
        // referenced after the method returns.
        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }


    /**
     * Loads one express feed view and wraps it in a FullScreenAdResult used as a full-screen ad.
     * The input checks, the routing between request.callback and request.fullScreenListener, the
     * pricing and the duplicate handling all follow loadRewardVideoAd. The wrapper is created
     * before loading, and the view is stored on it in onADLoaded. Render, exposure and click
     * callbacks then act on that same result.
     */
    public static void loadTemplateFullScreenAd(final UnionAdSlot adSlot, final AdRequest request) {
        if (request == null) {
            return;
        }
        if (adSlot == null) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);

            return;
        }

        AdEventReporter.cacheSlotForBidding(adSlot, "gdt", request.isBuff);

        final FullScreenAdResult result = new FullScreenAdResult(null, "gdt");

        // Width falls back to the screen width in dp when the slot gives 0, so a 360 dp screen
        // gives 360; the float is then truncated to an int. AdConstant.isAdFullWidth and
        // isAdAutoHeight replace the width with -1 and the height with -2, whatever the slot says.
        float adSize = adSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : adSlot.getExpressViewWidth();
        int adWidth = (int) adSize;
        if (AdConstant.isAdFullWidth) {
            adWidth = -1;
        }
        int adHeight = (int) adSlot.getExpressViewHeight();
        if (AdConstant.isAdAutoHeight) {
            adHeight = -2;
        }

        BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + adSlot.getUnitId() + " expressViewWidth=" + adSize);

        ADSize size = new ADSize(adWidth, adHeight);
        // The listener closes over result and request, so every callback below reads and updates
        // the one wrapper created above.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg" + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + request.isBuff, !request.isBuff);
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }

                    if (request.callback != null) {
                        if (!request.callback.onError(adError.getErrorCode(), adError.getErrorMsg())) {
                            request.callback.onPlatformFailed("gdt");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception ignored) {
                }


            }

            @Override
            public void onADLoaded(final List<NativeExpressADView> list) {
                if (request == null) {

                    return;
                }
                // An empty list reports 60008 whether or not the load is buffered, unlike the draw
                // loader.
                if (list == null || list.size() == 0) {
                    if (request.callback != null) {
                        if (!request.callback.onError(-1, "请求GDT模板信息流广告无返回数据")) {
                            request.callback.onPlatformFailed("gdt");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }

                    AdEventReporter.reportAdError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }

                // Only the first view is used, which matches loadAD(1) below. isFs is set to "1"
                // here, as in loadFullScreenVideoAd.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(0), true);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.ecpmLevel = list.get(0).getECPMLevel();
                        adInfo.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception ignored) {
                }

                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.isFs = "1";
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                result.setAdInfo(adInfo);
                result.gdtFeedView = list.get(0);


                // Duplicates follow the reward video rule: only buffered loads drop a matching ad,
                // and the callback gets 60007.
                boolean exists = AdCacheStore.hasSameMaterial(adSlot.getSlotId(), result.gdtFeedView);

                if (request.isBuff && exists) {
                    BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(adInfo);
                    if (request.callback != null) {
                        if (!request.callback.onError(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                            request.callback.onPlatformFailed("gdt");
                        }
                    }
                } else {
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    if (!request.isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:" + adInfo.cpm);

                    if (request.callback != null && request.isBuff) {
                        request.callback.onResult(result);
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onLoad(result);
                        }
                    }
                }

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
                // Render results are forwarded only once a render listener has been set on the
                // result; until then they are only logged.
                if (result.renderListener != null) {
                    result.renderListener.onRenderFail("gdt onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                if (result.renderListener != null) {
                    result.renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // Exposure stamps showTime and forces the source to "gdt". For non-buffered loads,
                // a show is reported here in addition to the one at fill.
                result.showTime = System.currentTimeMillis();
                if (result.getAdInfo() != null) {
                    result.getAdInfo().source = "gdt";
                }
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(result.getAdInfo());
                }
                AdEventReporter.reportAdImpress(result.getAdInfo());

                if (result.getAdInfo() != null) {
                    ImpressionTracker.track(result.getAdInfo().trackId);
                }


                if (result != null && result.getAdInteractionListener() != null) {
                    result.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(final NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (result.getAdInteractionListener() != null) {
                    result.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportAdClick(result.getAdInfo());

                // clickReported is the listener field declared below and starts false. Only the
                // first click of an isApp ad therefore reports a download start and registers the
                // install listener.
                if (result.getAdInfo() != null && result.getAdInfo().isApp && !clickReported) {
                    AdEventReporter.reportDownloadStart(result.getAdInfo());
                    addInstallListener(result.getAdInfo().trackId, result.getAdInfo());
                    clickReported = true;
                }
            }

            private boolean clickReported;

            @Override
            public void onADClosed(final NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // Closing the express view dismisses the feed dialog and sends no close report.
                FeedDialogUtils.dismissFeedDialog();
            }

            @Override
            public void onADLeftApplication(final NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
            }
        });

        // Video in this full-screen express ad autoplays with sound, and loadAD(1) asks for a
        // single ad.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        nativeExpressAD.loadAD(1);


    }

    /**
     * Loads one banner view. The BannerAdImpl is created first, and the view is stored on it
     * before loadAD because onADReceive reads bannerAd.bannerView to build the AdInfo. The
     * listener's adInfo stays null until onADReceive, so a click or close before then is reported
     * with null. Errors follow the callback-then-listener order of the draw loader, and the slot
     * error report is sent even for buffered loads.
     */
    public static void loadBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, final AdRequestCallback callback, final String scene, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);

            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount() + " unitId=" + adSlot.getUnitId());

        AdEventReporter.reportRealSlot(adSlot, "gdt");

        BannerAdImpl bannerAd = new BannerAdImpl(adSlot);


        UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            private AdInfo adInfo;

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());

                if (callback != null) {
                    if (!callback.isFinished()) {
                        callback.onPlatformFailed("gdt");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());

                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADClicked() {
                AdEventReporter.reportAdClick(adInfo);

                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                AdEventReporter.reportAdClose(adInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADReceive() {
                // The AdInfo is created only on receive. Its source is forced to "gdt", and its
                // price follows the same wf_switch rule and comma replacement as the reward video
                // loader.
                adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), bannerAd.bannerView);
                adInfo.requestId = scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.source = "gdt";

                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = bannerAd.bannerView.getECPM();
                        adInfo.ecpmLevel = bannerAd.bannerView.getECPMLevel();
                        String cpm = String.format("%.2f", bannerAd.bannerView.getECPM() / 100f);
                        adInfo.cpm = cpm.replace(",", ".");
                        BLogger.e("UAD_BANNER_LOG", "gdt bd cpm=" + cpm + " unitId=" + adSlot.getUnitId());
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();

                // The fill is reported with the response time, which is then zeroed. A show is
                // reported only for non-buffered loads.
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                if (!isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                // The banner is linked to its AdInfo and delivered only when a listener is set;
                // fill and show are reported either way.
                if (listener != null) {
                    bannerAd.setAdInfo(adInfo);
                    List<UnionBannerAd> adList = new ArrayList<>();
                    adList.add(bannerAd);
                    listener.onLoad(adList);

                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerAd.getAdInfo().cpm + " unitId=" + bannerAd.getAdInfo().unitId + " wf_switch=" + bannerAd.getAdInfo().wfSwitch);
                }
            }

            @Override
            public void onADExposure() {
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdShow();
                }

                AdEventReporter.reportAdImpress(adInfo);
                // Every banner impression calls preloadBannerWf for this slot, after the
                // impression report.
                AdPreloader.getInstance().preloadBannerWf(adSlot);
            }
        });
        bannerAd.bannerView = bannerView;

        bannerView.setRefresh(0);
        bannerView.loadAD();

    }

    /**
     * Loads self-rendered feed items through NativeUnifiedAD. Each item is wrapped in a FeedAdImpl
     * with an AdInfo on which this method sets no cpm, wf fields or response time. Items are
     * collected only when a listener exists. An empty list goes to the listener alone. The
     * callback hears only onNoAD, where AdCloseHandler.handleLoadError runs first.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback callback, final String scene) {

        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }

            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);

            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        if (adSlot.getExpressViewWidth() != 0) {
            adSlot.getExpressViewWidth();
        }

        AdEventReporter.reportRealSlot(adSlot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdEventReporter.reportAdError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size()" + list.size());

                List<UnionFeedAd> result = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestId = scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    FeedAdImpl feedAd = new FeedAdImpl(list.get(i), adInfo);
                    if (listener != null) {
                        result.add(feedAd);
                    }

                    AdEventReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(result);
                }

            }

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                BLogger.d("UAD_FEED_LOG_DWF", adSlot.getSlotId() + " gdt onNoAD:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                AdCloseHandler.handleLoadError(adSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (callback != null) {
                    if (!callback.isFinished()) {
                        callback.onPlatformFailed("gdt");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                // The slot error report here does not depend on buffering, because this loader
                // takes no isBuff flag.
                AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());

            }
        });
        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Loads express feed views. The listener keeps feedAd and adInfo as fields so that the later
     * render, exposure, click and close callbacks can reach them. With loadAD(1) there is one
     * view; if more arrived, the fields would hold the last one. Width defaults to 300 when the
     * slot gives 0, and the full-width and auto-height flags then apply as in the full-screen
     * loader.
     */
    public static void loadTemplateFeedAd(final UnionAdSlot adSlot,final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback callback, final String scene, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }

            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);

            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        float adSize = adSlot.getExpressViewWidth() == 0 ? 300.0F : adSlot.getExpressViewWidth();
        AdEventReporter.reportRealSlot(adSlot, "gdt");
        int adWidth = (int) adSize;
        if (AdConstant.isAdFullWidth){
            adWidth = -1;
        }
        int adHeight = (int) adSlot.getExpressViewHeight();
        if (AdConstant.isAdAutoHeight){
            adHeight = -2;
        }
        ADSize size = new ADSize(adWidth, adHeight);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), size, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            private boolean clickReported;
            private FeedAdImpl feedAd;
            private AdInfo adInfo;

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());

                // handleLoadError runs before the callback or listener is told of the failure.
                AdCloseHandler.handleLoadError(adSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");

                if (callback != null) {
                    if (!callback.isFinished()) {
                        callback.onPlatformFailed("gdt");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(final List<NativeExpressADView> list) {
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        if (!callback.isFinished()) {
                            callback.onPlatformFailed("gdt");
                        } else if (listener != null) {
                            listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    } else if (listener != null) {
                        listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportAdError(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }

                BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
                List<UnionFeedAd> result = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    // Each pass overwrites the listener fields. The AdInfo and wrapper are linked
                    // only when a listener is set, but a fill is reported either way.
                    feedAd = new FeedAdImpl(list.get(i));

                    adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i), false);
                    adInfo.requestId = scene;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                            adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                            String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100f);
                            adInfo.cpm = cpm.replace(",", ".");
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                    }

                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    if (listener != null) {
                        feedAd.setAdInfo(adInfo);
                        result.add(feedAd);
                    }

                    AdEventReporter.reportAdFill(adInfo);

                    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(result);
                }


            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onRenderSuccess(final NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                // After rendering, the AdInfo is rebuilt from the previous one and the rendered
                // view, and the slot fields and price are applied again. The price is read from
                // feedAd, the wrapper set in onADLoaded, not from the view passed in here.
                adInfo = AdInfo.create(adInfo, nativeExpressADView);
                adInfo.requestId = scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                        String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100f);
                        adInfo.cpm = cpm.replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");


                // Exposure informs the wrapper's interaction listener, forces the source to "gdt",
                // reports a show for non-buffered loads, reports the impression and then calls
                // preloadFeedWf for the slot.
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdExposure();
                }

                if (adInfo != null) {
                    adInfo.source = "gdt";
                }

                if (!isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                AdEventReporter.reportAdImpress(adInfo);

                AdPreloader.getInstance().preloadFeedWf(adSlot);
            }


            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick();
                }
                AdEventReporter.reportAdClick(adInfo);

                if (adInfo != null && adInfo.isApp && !clickReported) {
                    AdEventReporter.reportDownloadStart(adInfo);
                    addInstallListener(adInfo.trackId, adInfo);
                    clickReported = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // Closing the express view is passed on as a dislike selection through the
                // wrapper's callback, with fixed arguments 1, "" and true.
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    //点击“不感兴趣”后的回调
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });

        // Feed video autoplays muted, with policy 0 passed through unchanged.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true) // 自动播放时，是否静音
                .build());

        nativeExpressAD.loadAD(1);

    }


    /**
     * Loads a GDT interstitial for the UnionInteractionAd flow. Unlike the full-screen loaders, it
     * builds the AdInfo and delivers the ad in onRenderSuccess rather than onADReceive, so a
     * listener receives the ad only after rendering. The InteractionAdImpl gets its SDK object
     * before loadAD, because that callback reads interactionAd.getUnifiedInterstitialAD().
     */
    public static void loadInterstitialAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdRequestCallback callback, final String scene, final boolean isBuff) {

        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }

            if (isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");

            return;
        }

        AdEventReporter.reportRealSlot(adSlot, "gdt");

        // Created before the listener so that every callback closes over the same wrapper.
        UnionInteractionAd interactionAd = new InteractionAdImpl("gdt");

        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            private boolean clicked;
            boolean rendered = false;

            @Override
            public void onADReceive() {

            }

            /**
             * 渲染成功回调
             */
            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);

                // Pricing follows the wf_switch rule used elsewhere. The fill is reported with the
                // response time, which is then zeroed, and a show is reported only for
                // non-buffered loads.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adInfo.requestId = scene;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                adInfo.screenType = adSlot.getScreenType();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                        adInfo.cpm = String.format("%.2f", (interactionAd.getUnifiedInterstitialAD().getECPM() / 100f)).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception ignored) {
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                interactionAd.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                if (!isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }


                if (listener != null) {
                    List<UnionInteractionAd> adList = new ArrayList<>();
                    adList.add(interactionAd);
                    listener.onLoad(adList);
                }


                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");

            }

            /**
             * 渲染失败回调
             */
            @Override
            public void onRenderFail() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            /**
             * 广告曝光时的回调
             */
            @Override
            public void onADExposure() {
                // This callback only reports the impression; lastShowTime is set in onADOpened
                // instead.
                AdEventReporter.reportAdImpress(interactionAd.getAdInfo());
            }

            /**
             * 广告点击时的回调
             */
            @Override
            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportAdClick(interactionAd.getAdInfo());

                // clicked starts false, so only the first click of an isApp ad reports a download
                // start and registers for an install report.
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isApp && !clicked) {
                    AdEventReporter.reportDownloadStart(interactionAd.getAdInfo());
                    addInstallListener(interactionAd.getAdInfo().trackId, interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            /**
             * 广告被关闭时的回调
             */
            @Override
            public void onADClosed() {
                // The close steps run in order: interaction listener, exposure with viewing time
                // since the latest open, close report, then preloadInteractionAdWf. An exception
                // at any step is swallowed and skips the steps after it.
                try{
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    long pvTime = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter.reportAdExposure(interactionAd.getAdInfo(), pvTime);

                    AdEventReporter.reportAdClose(interactionAd.getAdInfo());
                    AdPreloader.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception ignored){

                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            /**
             * 当广告打开浮层时的回调
             */
            public void onADOpened() {
                lastShowTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuff + " unitId=" + adSlot.getUnitId());
                    if (isBuff) {
                        adError.getErrorCode();
                        adError.getErrorMsg();
                    } else {
                        AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }

                    // While the callback is unfinished, it gets onPlatformFailed and the listener
                    // is not told. A finished or absent callback lets the error reach the
                    // listener.
                    if (callback != null) {
                        if (!callback.isFinished()) {
                            callback.onPlatformFailed("gdt");
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onVideoCached() {
            }
        };
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                adSlot.getUnitId(), unifiedInterstitialADListener);

        interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);

        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        unifiedInterstitialAD.loadAD();

    }

    /**
     * Fetches a splash ad without showing it; showSplashAd displays it later in a container. The
     * wrapper is a KsSplashAdWrapper tagged "gdt". It gets the SplashAD before fetchAdOnly,
     * because onADLoaded reads splashAd.getSplashAD(). timeout is narrowed to an int for the SDK
     * constructor.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdRequestCallback callback, final String scene, final long timeout, final boolean isBuff) {

        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }


            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);

            return;
        }
        AdEventReporter.reportRealSlot(adSlot, "gdt");

        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + adSlot.getUnitId() + " timeout=" + timeout);

        UnionSplashAd splashAd = new KsSplashAdWrapper("gdt");
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new SplashADZoomOutListener() {

            private long loadStart = System.currentTimeMillis();
            private boolean clicked;

            // Zoom-out support is delegated to the listener and is off when there is no listener.
            @Override
            public boolean isSupportZoomOut() {
                if (listener != null) {
                    return listener.isSupportZoomOut();
                }
                return false;
            }

            @Override
            public void onADDismissed() {
                // Dismissal is reported as a skip and forwarded to the interaction listener as
                // onAdSkip.
                AdEventReporter.reportAdSkip(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onNoAD(final AdError adError) {
                if (isBuff) {
                    adError.getErrorCode();
                    adError.getErrorMsg();
                } else {
                    AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());

                }

                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                // The error routing matches the interstitial loader, except that the listener's
                // message is prefixed with the failure text.
                if (callback != null) {
                    if (!callback.isFinished()) {
                        callback.onPlatformFailed("gdt");
                        return;
                    }
                }
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }

            }

            @Override
            public void onADLoaded(long l) {
                // On fill, the price follows the wf_switch rule, the fill is reported, and the
                // response time is then zeroed; no show is reported at load. The listener gets the
                // wrapper, and the success log is labelled bidding when wf_switch is "2".
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), splashAd.getSplashAD());
                adInfo.requestId = scene;

                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = splashAd.getSplashAD().getECPM();
                        adInfo.ecpmLevel = splashAd.getSplashAD().getECPMLevel();
                        String cpm = String.format("%.2f", splashAd.getSplashAD().getECPM() / 100f);
                        adInfo.cpm = cpm.replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception ignored) {
                }

                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.unitId = adSlot.getUnitId();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                splashAd.setAdInfo(adInfo);

                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;

                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                String logInfo;
                if ("2".equals(adInfo.wfSwitch)) {
                    logInfo = "请求GDT bidding开屏广告成功 cpm=" + adInfo.cpm;
                } else {
                    logInfo = "请求GDT开屏广告成功 cpm=" + adInfo.cpm;
                }

                BLogger.d("UAD_LOG", logInfo);

            }

            @Override
            public void onADPresent() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (listener != null) {
                    listener.onZoomOut();
                }
            }

            @Override
            public void onZoomOutPlayFinish() {
            }

            @Override
            public void onADClicked() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportAdClick(splashAd.getAdInfo());

                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !clicked) {
                    AdEventReporter.reportDownloadStart(splashAd.getAdInfo());
                    addInstallListener(splashAd.getAdInfo().trackId, splashAd.getAdInfo());
                    clicked = true;
                }
            }

            /**
             * 开屏gdt展示事件
             */
            @Override
            public void onADExposure() {
                AdEventReporter.reportAdImpress(splashAd.getAdInfo());
            }

            /**
             * 倒计时回调
             *
             * @param millisUntilFinished 剩余毫秒数
             */
            @Override
            public void onADTick(long millisUntilFinished) {


            }
        }, (int) timeout);
        splashAd.setSplashAd(splashAD);
        splashAD.fetchAdOnly();


    }

    /**
     * Shows a loaded interstitial full screen in the given activity. A null ad is reported as a
     * no-show with no AdInfo.
     */
    public static void showInterstitial(final UnifiedInterstitialAD unifiedInterstitialAD, final Activity ctx) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(ctx);
        } else {
            AdEventReporter.reportAdNoShow((AdInfo) null, "gdt");
        }
    }

    /**
     * Shows a UnionInteractionAd interstitial. A valid ad is shown at once. An invalid one is
     * retried once after 1000 ms on the main handler, without a second validity check and with any
     * exception swallowed. The runnable keeps the activity referenced for that second. A null ad
     * is reported as a no-show with the caller's AdInfo.
     */
    public static void showInterstitialAd(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo adInfo, final Activity ctx) {

        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(ctx);
            } else {
                // 广告尚不可用时延迟一秒后再展示
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            unifiedInterstitialAD.show(ctx);
                        } catch (Exception ignored) {
                        }
                    }
                }, 1000);
            }
        } else {
            AdEventReporter.reportAdNoShow(adInfo, "gdt");
        }
    }


    /**
     * Calls showAD first and checks validity afterwards. When the ad reports itself invalid, an
     * ad_no_show event records the source, validity, ecpm and network name from the SDK object. A
     * null ad is logged and reported as a no-show with no AdInfo.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD(); //展示广告

            if (!rewardVideoAD.isValid()) {
                Map<String, String> params = new HashMap<>();
                params.put("source", "gdt");
                params.put("isValid", "" + rewardVideoAD.isValid());
                params.put("ecpm", "" + rewardVideoAD.getECPM());
                params.put("adNetWorkName", "" + rewardVideoAD.getAdNetWorkName());

                ReportHandler.onEvent("ad_no_show", params);
            }
        } else {
            BLogger.e("UAD_LOG", "noShowRewardVideoAd2");

            AdEventReporter.reportAdNoShow((AdInfo) null, "gdt");
        }

    }

    /**
     * Pending install reports keyed by trackId, created on first use. As in any WeakHashMap, an
     * entry lasts only while its trackId string is strongly reachable somewhere else.
     */
    private static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Called by each listener here on the first click of an isApp ad. An empty trackId or a null
     * AdInfo is ignored, and a repeated trackId replaces the earlier AdInfo.
     */
    public static void addInstallListener(String trackId, AdInfo adInfo) {
        if (!TextUtils.isEmpty(trackId) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }

            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + trackId);
            installListeners.put(trackId, adInfo);
        }

    }

    /**
     * Removes the entry for trackId and reports an install for it, returning true only when an
     * entry was found. A second call for the same id returns false, so each registration yields at
     * most one install report. It returns false at once while the map is unset or empty.
     */
    public static boolean reportInstall(String trackId) {
        if (installListeners != null && installListeners.size() != 0) {
            AdInfo adInfo = installListeners.remove(trackId);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + trackId);
                AdEventReporter.reportAdInstalled(adInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Loads a GDT interstitial as a full-screen video and wraps it in a FullScreenAdResult. The
     * result goes through request.callback when the load is buffered and through
     * request.fullScreenListener otherwise. The null-request, null-slot, bidding-registration,
     * pricing and duplicate handling match loadRewardVideoAd. On close, the viewing time becomes a
     * reward decision through AdCacheStore.checkReward.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final AdRequest request) {
        if (request == null) {
            return;
        }
        if (adSlot == null) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (request.isBuff) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);

            return;
        }

        AdEventReporter.cacheSlotForBidding(adSlot, "gdt", request.isBuff);

        final FullScreenAdResult result = new FullScreenAdResult(null, "gdt");

        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            private boolean clicked;

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(final com.qq.e.comm.util.AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + request.isBuff, !request.isBuff);
                    if (request.isBuff) {
                        adError.getErrorCode();
                        adError.getErrorMsg();
                    } else {
                        AdEventReporter.reportSlotError(adSlot, "gdt", adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }

                    if (request.callback != null) {
                        if (!request.callback.onError(adError.getErrorCode(), adError.getErrorMsg())) {
                            request.callback.onPlatformFailed("gdt");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception ignored) {
                }
            }


            @Override
            public void onADReceive() {
                // The AdInfo is built from result.gdtInterstitialAd, and isFs is set to "1" as in
                // the template full-screen loader.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), result.gdtInterstitialAd, true);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();

                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = result.gdtInterstitialAd.getECPM();
                        adInfo.ecpmLevel = result.gdtInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", result.gdtInterstitialAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception ignored) {
                }

                adInfo.validTime = adSlot.getValid_time();
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.isFs = "1";
                adInfo.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount = adSlot.getReq_count();
                adInfo.rtyCn = adSlot.getRty_cn();
                adInfo.isForce = adSlot.isIs_force();
                result.setAdInfo(adInfo);

                boolean exists = AdCacheStore.hasSameMaterial(adSlot.getSlotId(), result.gdtInterstitialAd);

                if (request.isBuff && exists) {
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportAdFillSame(adInfo);
                    if (request.callback != null) {
                        if (!request.callback.onError(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                            // This failure path reports the platform as "gdt", like every other
                            // path in this method.
                            request.callback.onPlatformFailed("gdt");
                        }
                    }
                } else {
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    if (!request.isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }


                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !request.isBuff);

                    if (request.callback != null && request.isBuff) {
                        request.callback.onResult(result);
                    } else {
                        if (request.fullScreenListener != null) {
                            request.fullScreenListener.onLoad(result);
                        }
                    }
                }

            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADClicked() {
                if (result.getAdInteractionListener() != null) {
                    result.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportAdClick(result.getAdInfo());

                if (result.getAdInfo() != null && result.getAdInfo().isApp && !clicked) {
                    AdEventReporter.reportDownloadStart(result.getAdInfo());

                    addInstallListener(result.getAdInfo().trackId, result.getAdInfo());

                    clicked = true;
                }

            }

            @Override
            public void onADExposure() {
                AdEventReporter.reportAdImpress(result.getAdInfo());
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (result.getAdInfo() != null) {
                    ImpressionTracker.track(result.getAdInfo().trackId);
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onADClosed() {
                try{
                    // The close steps run inside one try: the complete, exposure and close
                    // reports; the reward check and a reward report when it passes; then the
                    // interaction listener's video complete, reward verify and close; then the
                    // bidding-slot preload and stopping the keyboard check. An exception at any
                    // step skips the rest. For example, opened at 10,000 and closed at 40,000
                    // passes a pvTime of 30,000 to checkReward.
                    long pvTime = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter.reportAdComplete(result.getAdInfo());
                    AdEventReporter.reportAdExposure(result.getAdInfo(), pvTime);
                    AdEventReporter.reportAdClose(result.getAdInfo());

                    boolean isReward = AdCacheStore.checkReward(result.getAdInfo(), pvTime);

                    if (isReward){
                        AdEventReporter.reportAdReward(result.getAdInfo());
                    }
                    if (result.getAdInteractionListener() != null) {
                        result.getAdInteractionListener().onVideoComplete();

                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        result.getAdInteractionListener().onRewardVerify(isReward, 0, "");

                        result.getAdInteractionListener().onAdClose();


                    }

                    SlotFiller.preloadBiddingSlots(result.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception ignored){
                }

            }

            @Override
            public void onADOpened() {
                // Opening records lastShowTime, which is shared with the other listeners, and
                // tells the interaction listener that the ad is showing.
                lastShowTime = System.currentTimeMillis();
                if (result.getAdInteractionListener() != null) {
                    result.getAdInteractionListener().onAdShow();
                }
            }
        };
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                adSlot.getUnitId(), unifiedInterstitialADListener);

        // Assigned before loading because onADReceive reads result.gdtInterstitialAd to build
        // the AdInfo and price it.
        result.gdtInterstitialAd = unifiedInterstitialAD;

        // The video option is set before loadFullScreenAD, so playback starts with sound.
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        unifiedInterstitialAD.loadFullScreenAD();
    }

}
