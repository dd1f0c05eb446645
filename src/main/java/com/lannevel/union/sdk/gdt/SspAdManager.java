/*
 * Connects the union ad layer to the mobads SDK. Each load method checks the slot, builds an SDK
 * ad object from either the current non-ad activity or the app context, and attaches a listener.
 * That listener turns SDK callbacks into an AdInfo record and reporting events, and passes the
 * result to either a buffering AdRequestCallback or the caller's listener. sendWinNotification and
 * sendLossNotification send bidding outcomes back to the SDK, with a price in hundredths and an
 * adn code taken from the competing ad. State shared across calls: the init flag and app id
 * written by initSdk, the dsp/ecpm codes that reportDspAndEcpm sets and loadRewardVideo sends with
 * the next request, and a package-keyed map that links clicked download ads to later install
 * reports.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.entity.InteractionAdImpl;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;
import com.lannevel.union.sdk.hz.ImpressionTracker;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 百度Ad广告
 */
public final class SspAdManager {
    /**
     * Maps a package name to the AdInfo of a clicked download ad. addPendingInstall creates it
     * lazily on first use, and reportInstalled removes entries one at a time. A later click for
     * the same package replaces the earlier AdInfo, so only the most recent ad for a package gets
     * the install report.
     */
    private static WeakHashMap<String, AdInfo> pendingInstallAds;
    /**
     * Written as true only at the end of a successful SDK init on the background thread.
     * loadFullScreenVideo, loadRewardVideo, loadExpressFeed and loadFullScreenExpressFeed fail
     * fast while it is false. loadFeedAd, loadInteractionAd and loadSplashAd do not read it and
     * request regardless.
     */
    private static boolean sdkInitialized;
    /**
     * Recorded only after a successful init. loadRewardVideo passes it to ExtraParamsUtils when
     * building the extra info for each request.
     */
    private static String appId;
    /**
     * Numeric code for the source of the last ad given to reportDspAndEcpm. loadRewardVideo sends
     * it as custom extra "A", but only when both this and ecpmCode are non-empty. Being static, it
     * keeps its value across requests until another call overwrites it.
     */
    public static String dspCode = "";
    /**
     * Cpm of the last ad given to reportDspAndEcpm, in hundredths, as a string. It is sent as
     * custom extra "B" together with dspCode, so an empty value here suppresses both extras.
     */
    public static String ecpmCode = "";

    /**
     * Builds the ordered parameter map passed to the SDK's biddingSuccess and biddingFail. The
     * price is in hundredths and is truncated to an int, e.g. 1250.7 gives ecpm 1250.
     * winBidderSdkId must be a numeric string such as the output of toAdnCode; any other text
     * makes Integer.valueOf throw, and the caller's catch handles that. ad_time is whole seconds
     * since the epoch.
     */
    private static LinkedHashMap<String, Object> buildBidParams(double sspEcpmPrice,
                                                                String winBidderSdkId, String businessNameEN){
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ecpm", (int) sspEcpmPrice);
        params.put("adn", Integer.valueOf(winBidderSdkId));
        params.put("ad_time", System.currentTimeMillis() / 1000);
        // 竞价方式：wf_switch 为 "2" 时为 3，为 "1" 时为 2，其余为 4
        int adn;
        if(!TextUtils.isEmpty(businessNameEN)) {
            if("2".equals(businessNameEN)){
                adn= 3;
            }else if("1".equals(businessNameEN)){
                adn =2;
            }else{
                adn =4;
            }
        }else {
            adn=4;
        }
        params.put("bid_t", adn);
        return params;
    }
    /**
     * Maps a source name to the adn code reported to the SDK, e.g. "gdt" gives "2" and "ssp" gives
     * "9". Any other value, null included, gives "10", and callers also use "10" as the code when
     * no competitor is known. This numbering differs from updateDspCode, where "ssp" is "2" and
     * "gdt" is "3", so the two must not be swapped.
     */
    private static String toAdnCode(String adnName) {
        if ("tt".equals(adnName))       return "1";
        if ("gdt".equals(adnName))      return "2";
        if ("ks".equals(adnName))       return "3";
        if ("ssp".equals(adnName))      return "9";
        return "10";
    }

    /**
     * Same map as buildBidParams with a trailing "reason" entry. The loss paths pass 203 when a
     * competing ad's info is used. They pass 201 only in the reward-video case where there is no
     * winner.
     */
    private static LinkedHashMap<String, Object> buildLossParams(double sspEcpmPrice,
            String winBidderSdkId, String businessNameEN, int lossReason) {
        LinkedHashMap<String, Object> params = buildBidParams(sspEcpmPrice, winBidderSdkId, businessNameEN);
        params.put("reason", lossReason);
        return params;
    }

    /**
     * SSP竞价失败通报
     * @param winEcpm      竞价胜出方的广告
     * @param sspEcpm      SSP广告
     */
    public static void sendLossNotification(long slotId,Object winEcpm, Object sspEcpm) {
        // Dispatches on the ad type of either argument. Types are tried in the order reward video,
        // splash, interstitial, feed, full screen, and the first type that matches either side
        // handles the call and returns. Each branch works out a price in hundredths, calls
        // biddingFail on the SDK object held by sspEcpm, then records a third_bidding_loss
        // comparison. Any exception is caught below and reported instead of propagating, including
        // a cast when the two sides are of different types or a cpm string that is not a number.
        try {
            boolean isWinListener = winEcpm instanceof UnionRewardVideoAd;
            boolean isSspListener = sspEcpm instanceof UnionRewardVideoAd;

            if (isWinListener || isSspListener) {
                double sspEcpmPrice=0;
                String businessNameEN="";
                String winBidderSdkId = "1";
                String source="";
                // When the winner carries AdInfo, the price starts from its cpm string times 100,
                // with the value "1" replaced by the slot's lowest cpm. Example: cpm "3.5" gives
                // 350; cpm "1" with a lowest cpm of 2 gives 200.
                if (winEcpm != null && ((UnionRewardVideoAd) winEcpm).getAdInfo() != null) {
                    int sPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winEcpm).getAdInfo().slotId);
                    // cpm 为 "1" 时按最低价上报
                    sspEcpmPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winEcpm).getAdInfo().cpm) ? String.valueOf(sPrice) : ((UnionRewardVideoAd) winEcpm).getAdInfo().cpm) *100;
                    businessNameEN=((UnionRewardVideoAd) winEcpm).getAdInfo().wfSwitch;
                    source=((UnionRewardVideoAd) winEcpm).getAdInfo().source;

                    // BiddingReportHelper may supply a replacement price. When its source is
                    // non-empty, its cpm replaces the price above and is also written onto the
                    // losing ad's AdInfo as cpmCreate and sourceCreate, e.g. report cpm 4.5 gives
                    // price 450 and cpmCreate "4.5". That source then also decides the adn code
                    // below.
                    BiddingReportData reportData = BiddingReportHelper.buildLossReport("ssp",
                            (UnionRewardVideoAd) winEcpm, (UnionRewardVideoAd) sspEcpm);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        sspEcpmPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) sspEcpm).getAdInfo().cpmCreate = sspEcpmPrice / 100 + "";
                        ((UnionRewardVideoAd) sspEcpm).getAdInfo().sourceCreate = reportData.getSource();
                        source = reportData.getSource();
                    }
                    // Without a report source, source still holds the winner's own source read
                    // above, so the adn code reflects the actual winner.
                    winBidderSdkId = toAdnCode(source);

                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + sspEcpmPrice+" adn="+winBidderSdkId, true);
                    ((BiddingRewardVideoAd)sspEcpm).sspRewardVideoAd.biddingFail(buildLossParams(sspEcpmPrice, winBidderSdkId, businessNameEN,203), new EmptyBiddingListener());
                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionRewardVideoAd) winEcpm).getAdInfo(), (UnionRewardVideoAd)sspEcpm, "third_bidding_loss");
                } else if (winEcpm == null && sspEcpm != null) {
                    sspEcpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + sspEcpmPrice+ " win_bidder=onLine", true);
                    ((BiddingRewardVideoAd)sspEcpm).sspRewardVideoAd.biddingFail(buildLossParams(sspEcpmPrice, "10", "", 201), new EmptyBiddingListener());
                    AdEventReporter.reportBiddingCompare("ssp", slotId, null, sspEcpm, "third_bidding_loss");
                }
                return;
            }
            boolean isWinSplash = winEcpm instanceof UnionSplashAd;
            boolean isSspSplash = sspEcpm instanceof UnionSplashAd;
            if (isWinSplash || isSspSplash) {
                // Splash: the price defaults to the slot's average cpm and the adn code to "1". A
                // winner with AdInfo replaces both with its own cpm (e.g. "6" gives 600) and
                // toAdnCode of its source. Without winner info, adInfo stays null in the
                // comparison report.
                double sspEcpmPrice=AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                String businessNameEN="";
                String source = "1";
                AdInfo adInfo=null;
                if (winEcpm != null && winEcpm instanceof UnionSplashAd && ((UnionSplashAd)winEcpm).getAdInfo() != null) {
                    adInfo= ((UnionSplashAd)winEcpm).getAdInfo();
                    sspEcpmPrice= Double.parseDouble( adInfo.cpm)*100;
                    businessNameEN=adInfo.wfSwitch;
                    source=toAdnCode(adInfo.source);
                }

                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=" + sspEcpmPrice, true);
                ((UnionSplashAd)sspEcpm).getBdSplashAd().biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                AdEventReporter.reportBiddingCompare("ssp", slotId, adInfo, sspEcpm, "third_bidding_loss");
                return;
            }


            boolean isWinInter = winEcpm instanceof UnionInteractionAd;
            boolean isSspInter = sspEcpm instanceof UnionInteractionAd;
            if (isWinInter || isSspInter) {
                // Interstitial: the price is read from the winner's cpm before the null checks
                // below, so this branch needs a winner with AdInfo, otherwise it ends in the
                // catch. The adn code starts at "1" and becomes toAdnCode of the winner's source.
                double sspEcpmPrice=Double.parseDouble(((UnionInteractionAd)winEcpm).getAdInfo().cpm)*100;
                String businessNameEN="";
                String source = "1";
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=" + sspEcpmPrice, true);
                if (winEcpm != null && winEcpm instanceof UnionInteractionAd && ((UnionInteractionAd)winEcpm).getAdInfo() != null) {
                    businessNameEN=((UnionInteractionAd)winEcpm).getAdInfo().wfSwitch;
                    source=toAdnCode(((UnionInteractionAd)winEcpm).getAdInfo().source);
                }
                ((UnionInteractionAd)sspEcpm).getBdExpressInterstitialAd().biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionInteractionAd)winEcpm).getAdInfo(), sspEcpm, "third_bidding_loss");
                return;
            }

            boolean isWinFeed = winEcpm instanceof UnionFeedAd;
            boolean isSspFeed = sspEcpm instanceof UnionFeedAd;
            if (isWinFeed || isSspFeed) {
                // Feed uses the same pricing as interstitial. biddingFail goes to whichever SDK
                // object the SSP feed ad holds, the native feed ad first and the express feed ad
                // second. If it holds neither, only the comparison is reported.
                double sspEcpmPrice = Double.parseDouble(((UnionFeedAd) winEcpm).getAdInfo().cpm) * 100;
                String businessNameEN = "";
                String source = "1";

                BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=" + sspEcpmPrice, true);
                if (winEcpm != null && ((UnionFeedAd) winEcpm).getAdInfo() != null) {
                    businessNameEN = ((UnionFeedAd) winEcpm).getAdInfo().wfSwitch;
                    source = toAdnCode(((UnionFeedAd) winEcpm).getAdInfo().source);
                }
                if (((UnionFeedAd) sspEcpm).getSspFeedAd() != null) {
                    ((UnionFeedAd) sspEcpm).getSspFeedAd().biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                } else if (((UnionFeedAd) sspEcpm).getSspExpressFeedAd() != null) {
                    ((UnionFeedAd) sspEcpm).getSspExpressFeedAd().biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                }
                AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionFeedAd) winEcpm).getAdInfo(), sspEcpm, "third_bidding_loss");
                return;
            }

            boolean isWinFull = winEcpm instanceof UnionFullScreenVideoAd;
            boolean isSspFull = sspEcpm instanceof UnionFullScreenVideoAd;
            if (isWinFull || isSspFull) {
                // Full screen: the price starts at the default cpm and is raised to the winner's
                // cpm only when that is higher. Example: default 3 and winner "5" give 500, while
                // default 6 and winner "5" keep 600. The adn code stays "10" when there is no
                // winner.
                double sspEcpmPrice = AdCacheChecker.getDefaultCpm() * 100;
                String businessNameEN = "";
                String source = "10";

                AdInfo adInfo = null;
                if (winEcpm != null && winEcpm instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) winEcpm).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winEcpm).getAdInfo();
                    if (sspEcpmPrice < Double.parseDouble(adInfo.cpm) * 100) {
                        sspEcpmPrice = Double.parseDouble(adInfo.cpm) * 100;
                    }
                    source = toAdnCode(adInfo.source);
                    businessNameEN = adInfo.wfSwitch;
                }
                // 没有可用价格时按平均cpm上报
                if (sspEcpmPrice <= 0) {
                    sspEcpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }


                BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice=" + sspEcpmPrice, true);
                // sspEcpm must be a FullScreenAdResult. Its interstitial ad takes priority over
                // its feed response, and a result holding neither gets no SDK call.
                if (((FullScreenAdResult) sspEcpm).baiduInterstitialAd != null) {
                    ((FullScreenAdResult) sspEcpm).baiduInterstitialAd.biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                } else if (((FullScreenAdResult) sspEcpm).baiduFeedResponse != null) {
                    ((FullScreenAdResult) sspEcpm).baiduFeedResponse.biddingFail(buildLossParams(sspEcpmPrice, source, businessNameEN, 203), new EmptyBiddingListener());
                }

                // Without winner info, a fresh AdInfo holding only the reported price is built so
                // the comparison still carries a cpm, e.g. price 500 gives cpm "5.0".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = sspEcpmPrice / 100 + "";
                }
                AdEventReporter.reportBiddingCompare("ssp", slotId, adInfo, sspEcpm, "third_bidding_loss");


            }

        } catch (Exception e) {
            // Both the log and the error report carry only the exception message. The action name
            // third_bidding_loss tells this apart from win-side failures.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("ssp", slotId , "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Maps the source to the dsp code sent with reward requests: "tt" gives "1", "ssp" "2", "gdt"
     * "3", "ks" "4", and anything else, null included, "5". A null AdInfo leaves dspCode
     * unchanged.
     */
    private static void updateDspCode(AdInfo adInfo) {
        if(adInfo!=null){
            if("tt".equals(adInfo.source)){
                dspCode="1";
            }else if("ssp".equals(adInfo.source)){
                dspCode="2";
            }else if("gdt".equals(adInfo.source)){
                dspCode="3";
            }else if("ks".equals(adInfo.source)){
                dspCode="4";
            }else{
                dspCode="5";
            }
        }
    }

    /**
     * SSP竞价成功通报
     * @param ecpmListener      竞价胜出的SSP广告
     * @param sspEcpmListener   对比方广告
     */
    public static void sendWinNotification(long slotId,Object ecpmListener, Object sspEcpmListener) {
        // Here the first argument is the SSP ad that won, and biddingSuccess is sent on its SDK
        // object with the loser's price and adn code. Only the reward-video branch accepts any
        // second argument. The others run only when both arguments are of the same ad type, and
        // otherwise nothing is sent. Exceptions are caught and reported under third_bidding_win.
        try {
            boolean isSspListener = ecpmListener instanceof UnionRewardVideoAd;

            if (isSspListener) {
                if (ecpmListener != null && ((UnionRewardVideoAd) ecpmListener).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) ecpmListener).getAdInfo().ecpm, true);
                    double sspEcpmPrice;
                    String businessNameEN="";
                    String winBidderSdkId = "10";
                    // The loser's price is worked out as in the loss path: cpm "1" uses the slot's
                    // lowest cpm, and e.g. cpm "2.5" gives 250; BiddingReportHelper's win report
                    // may then replace it. Without a comparable loser, the price is the slot's
                    // average cpm in hundredths and the adn code stays "10".
                    if (sspEcpmListener != null && sspEcpmListener instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) sspEcpmListener).getAdInfo() != null) {
                        int sPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) sspEcpmListener).getAdInfo().slotId);
                        sspEcpmPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) sspEcpmListener).getAdInfo().cpm) ? String.valueOf(sPrice) : ((UnionRewardVideoAd) sspEcpmListener).getAdInfo().cpm) *100;
                        businessNameEN=((UnionRewardVideoAd) sspEcpmListener).getAdInfo().wfSwitch;

                        BiddingReportData reportData = BiddingReportHelper.buildWinReport("ssp",
                                (UnionRewardVideoAd) ecpmListener, (UnionRewardVideoAd) sspEcpmListener);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            sspEcpmPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) sspEcpmListener).getAdInfo().cpmCreate = sspEcpmPrice / 100 + "";
                            ((UnionRewardVideoAd) sspEcpmListener).getAdInfo().sourceCreate = reportData.getSource();
                        }
                        // Unlike the loss path, the adn code always comes from the loser's own
                        // source, even when the report replaced the price.
                        winBidderSdkId = toAdnCode(((UnionRewardVideoAd) sspEcpmListener).getAdInfo().source);

                    } else {
                        sspEcpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    ((BiddingRewardVideoAd)ecpmListener).sspRewardVideoAd.biddingSuccess(buildBidParams(sspEcpmPrice, winBidderSdkId, businessNameEN), new        EmptyBiddingListener());
                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionRewardVideoAd) ecpmListener).getAdInfo(), sspEcpmListener, "third_bidding_win");
                }
                return;
            }
            boolean isSplashListener = ecpmListener instanceof UnionSplashAd;
            boolean isSplashEcpmListener = sspEcpmListener instanceof UnionSplashAd;
            // Splash, interstitial, feed and full-screen wins pass the loser's integer ecpm
            // straight through as the price, without the ×100 applied to cpm strings. This matches
            // the load callbacks, where ecpm is the raw ECPM level and cpm is that level divided
            // by 100.
            if (isSplashListener && isSplashEcpmListener) {
                if (ecpmListener != null && ((UnionSplashAd)ecpmListener).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd)ecpmListener).getAdInfo().ecpm, true);
                    String businessNameEN="";
                    String winBidderSdkId = "10";
                    if (sspEcpmListener != null && ((UnionSplashAd)sspEcpmListener).getAdInfo() != null) {
                        businessNameEN=((UnionSplashAd)sspEcpmListener).getAdInfo().wfSwitch;
                        winBidderSdkId = toAdnCode(((UnionSplashAd)sspEcpmListener).getAdInfo().source);
                    }
                    ((UnionSplashAd)ecpmListener).getBdSplashAd().biddingSuccess(buildBidParams(((UnionSplashAd)sspEcpmListener).getAdInfo().ecpm, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionSplashAd)ecpmListener).getAdInfo(), sspEcpmListener, "third_bidding_win");
                }
                return;
            }

            boolean isInterListener = ecpmListener instanceof UnionInteractionAd;
            boolean isInterEcpmListener = sspEcpmListener instanceof UnionInteractionAd;
            if (isInterListener && isInterEcpmListener) {
                if (ecpmListener != null && ((UnionInteractionAd)ecpmListener).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd)ecpmListener).getAdInfo().ecpm, true);
                    String businessNameEN="";
                    String winBidderSdkId = "10";
                    if (sspEcpmListener != null && ((UnionInteractionAd)sspEcpmListener).getAdInfo() != null) {
                        businessNameEN=((UnionInteractionAd)sspEcpmListener).getAdInfo().wfSwitch;
                        winBidderSdkId = toAdnCode(((UnionInteractionAd)sspEcpmListener).getAdInfo().source);
                    }
                    ((UnionInteractionAd)ecpmListener).getBdExpressInterstitialAd().biddingSuccess(buildBidParams(((UnionInteractionAd)sspEcpmListener).getAdInfo().ecpm, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionInteractionAd)ecpmListener).getAdInfo(), sspEcpmListener, "third_bidding_win");
                }
                return;
            }

            boolean isFeedListener = ecpmListener instanceof UnionFeedAd;
            boolean isFeedEcpmListener = sspEcpmListener instanceof UnionFeedAd;
            if (isFeedListener && isFeedEcpmListener) {
                if (ecpmListener != null && ((UnionFeedAd) ecpmListener).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) ecpmListener).getAdInfo().ecpm, true);
                    String businessNameEN = "";
                    String winBidderSdkId = "10";
                    if (sspEcpmListener != null && ((UnionFeedAd) sspEcpmListener).getAdInfo() != null) {
                        businessNameEN = ((UnionFeedAd) sspEcpmListener).getAdInfo().wfSwitch;
                        winBidderSdkId = toAdnCode(((UnionFeedAd) sspEcpmListener).getAdInfo().source);
                    }
                    // The loser's ecpm is read here unconditionally, so the defaults above only
                    // affect the adn code and bid_t, not the price.
                    int winRealPrice = ((UnionFeedAd) sspEcpmListener).getAdInfo().ecpm;
                    // A feed winner sends to its native feed ad when present, else to its express
                    // feed ad.
                    if (((UnionFeedAd) ecpmListener).getSspFeedAd() != null) {
                        ((UnionFeedAd) ecpmListener).getSspFeedAd().biddingSuccess(buildBidParams(winRealPrice, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    } else if (((UnionFeedAd) ecpmListener).getSspExpressFeedAd() != null) {
                        ((UnionFeedAd) ecpmListener).getSspExpressFeedAd().biddingSuccess(buildBidParams(winRealPrice, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    }
                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionFeedAd) ecpmListener).getAdInfo(), sspEcpmListener, "third_bidding_win");
                }
                return;
            }
            boolean isFullScreenListener = ecpmListener instanceof UnionFullScreenVideoAd;
            boolean isFullScreenEcpmListener = sspEcpmListener instanceof UnionFullScreenVideoAd;
            if (isFullScreenListener && isFullScreenEcpmListener) {
                if (ecpmListener != null && ((UnionFullScreenVideoAd) ecpmListener).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) ecpmListener).getAdInfo().ecpm, true);
                    String businessNameEN = "";
                    String winBidderSdkId = "10";
                    if (sspEcpmListener != null && ((UnionFullScreenVideoAd) sspEcpmListener).getAdInfo() != null) {
                        businessNameEN = ((UnionFullScreenVideoAd) sspEcpmListener).getAdInfo().wfSwitch;
                        winBidderSdkId = toAdnCode(((UnionFullScreenVideoAd) sspEcpmListener).getAdInfo().source);
                    }
                    int winRealPrice = ((UnionFullScreenVideoAd) sspEcpmListener).getAdInfo().ecpm;
                    // A full-screen winner sends to its interstitial ad when present, else to its
                    // feed response. One holding neither still gets the comparison report.
                    if (((FullScreenAdResult) ecpmListener).baiduInterstitialAd != null) {
                        ((FullScreenAdResult) ecpmListener).baiduInterstitialAd.biddingSuccess(buildBidParams(winRealPrice, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    } else if (((FullScreenAdResult) ecpmListener).baiduFeedResponse != null) {
                        ((FullScreenAdResult) ecpmListener).baiduFeedResponse.biddingSuccess(buildBidParams(winRealPrice, winBidderSdkId, businessNameEN), new EmptyBiddingListener());
                    }

                    AdEventReporter.reportBiddingCompare("ssp", slotId, ((UnionFullScreenVideoAd) ecpmListener).getAdInfo(), sspEcpmListener, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventReporter.reportThirdBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
    /**
     * Converts the cpm string to hundredths as a truncated int string, e.g. "12.5" gives "1250". A
     * null or non-numeric cpm, or a null adInfo, throws inside the try and leaves ecpmCode
     * unchanged.
     */
    private static void updateEcpmCode(AdInfo adInfo) {
        try {
            double cpm= Double.parseDouble(adInfo.cpm);
            ecpmCode= ((int)(cpm*100))+"";
        }catch (Exception e){
        }
    }

    /**
     * Loads a full-screen interstitial through ExpressInterstitialAd. request must be non-null,
     * because it is dereferenced before any check. It fails fast with 60006 when the slot is
     * missing or the SDK is not initialized. Otherwise it registers the slot for bidding and
     * starts a load whose outcome arrives only through the listener below.
     */
    public static void loadFullScreenVideo(final UnionAdSlot adSlot, final AdRequest request) {
        if (adSlot == null || !sdkInitialized) {
            if (request.callback != null) {
                // onError returning false means the callback did not take the error, so the
                // platform is marked failed instead.
                if (!request.callback.onError(60006, "请求ssp全屏插屏视频广告错误")) {
                    request.callback.onPlatformFailed("ssp");
                }
            } else if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            }
            if (!request.isBuff) {
                // Non-buffered requests report 60001 when the SDK is initialized, which here means
                // the slot was null, and 60006 otherwise.
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", sdkInitialized?60001:60006, "");
            } else {
                if(adSlot!=null) {
                    long slotId = adSlot.getSlotId();
                }
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:"
                    + request.isBuff, true);
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = "
                + adSlot.getUnitId() + " isBuff:" + request.isBuff);

        // Registers the slot under "ssp" before loading so bidding can compare it once filled.
        AdEventReporter.cacheSlotForBidding(adSlot, "ssp", request.isBuff);

        // The wrapper is created before the SDK ad so the anonymous listener can capture it.
        // baiduInterstitialAd is assigned before load() so onAdCacheSuccess can read its ECPM
        // level from it.
        final FullScreenAdResult result = new FullScreenAdResult(null, "ssp");
        final FullScreenAdResult fullScreenAdResult = result;
        ExpressInterstitialListener expressListener = new ExpressInterstitialListener() {
            // Per-ad guard so download start and install tracking happen only on the first click,
            // however often the user clicks.
            private boolean downloadClicked;
            // Set at exposure. onAdClose subtracts it to get play time, so a close with no prior
            // exposure measures from 0.
            private long showTime = 0;

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed" + adSlot.getUnitId());
                showTime = System.currentTimeMillis();
                if (fullScreenAdResult.getAdInteractionListener() != null) {
                    fullScreenAdResult.getAdInteractionListener().onAdShow();
                }
                // Impression is reported after the listener's onAdShow, and the package name is
                // recorded for exposure tracking only once AdInfo exists.
                AdEventReporter.reportAdImpress(fullScreenAdResult.getAdInfo());
                if (fullScreenAdResult.getAdInfo() != null) {
                    ImpressionTracker.recordExposure(fullScreenAdResult.getAdInfo().packageName);
                }
            }

            /**
             * 插屏广告广告曝光失败回调
             */
            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + adSlot.getUnitId());
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + adSlot.getUnitId());
            }

            /**
             * 视频物料缓存失败回调
             */
            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + adSlot.getUnitId());
            }

            /**
             * 视频缓存成功回调
             */
            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + adSlot.getUnitId()+" 类型："+adSlot.getScreenType());
                // The load counts as complete only once the video is cached, not at onADLoaded,
                // which only logs. The AdInfo is built from slot settings and the SDK ad, reported
                // as filled, and then delivered.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(),fullScreenAdResult.baiduInterstitialAd);
                adInfo.requestId = request.requestId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.adOnlineStatus=adSlot.getAd_online_staus();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth=adSlot.getExpressViewWidth();
                adInfo.expressHeight=adSlot.getExpressViewHeight();
                try {
                    // With wf_switch "2" (bidding), cpm comes from the SDK's ECPM level in
                    // hundredths: a level of "1250" gives ecpm 1250 and cpm "12.50". The comma
                    // replacement keeps the dot as the decimal separator under locales that use a
                    // comma. On a parse failure the slot's configured cpm is used.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(fullScreenAdResult.baiduInterstitialAd.getECPMLevel());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(fullScreenAdResult.baiduInterstitialAd.getECPMLevel()) / 100).replace(",", ".");
                        adInfo.ecpmLevel=fullScreenAdResult.baiduInterstitialAd.getECPMLevel();
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }

                } catch (Exception e) {
                    adInfo.cpm = adSlot.getCpm();
                }
                // Copies the waterfall and retry settings. respTime is measured from the slot's
                // fetch start to the cache success.
                adInfo.wfSwitch=adSlot.getWf_switch();
                adInfo.wfSort=adSlot.getWf_sort();
                adInfo.validTime=adSlot.getValid_time();
                adInfo.respTime= System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo.reqCount=adSlot.getReq_count();
                adInfo.rtyCn=adSlot.getRty_cn();
                adInfo.isForce=adSlot.isIs_force();
                // Marks this AdInfo as coming from the full-screen path.
                adInfo.isFs="1";
                fullScreenAdResult.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                // respTime is reported once with the fill event, then cleared so later events do
                // not repeat it.
                adInfo.respTime=0;
                // Only non-buffered requests report the show event at load time.
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + request.isBuff + " unitId:" +
                        adSlot.getUnitId() + " cpm:" + adSlot.getCpm()+" slot:"+adSlot.getSlotId()+" wf:"+adSlot.getWf_switch());
                // Buffered loads with a callback go to the callback. Everything else, including a
                // callback on a non-buffered request, goes to fullScreenListener when one is set.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(fullScreenAdResult);
                } else if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(fullScreenAdResult);
                }
            }


            @Override
            public void onAdClick() {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick" + adSlot.getUnitId());
                    if (fullScreenAdResult.getAdInteractionListener() != null) {
                        fullScreenAdResult.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportAdClick(fullScreenAdResult.getAdInfo());
                    // Only app-download ads with AdInfo start download reporting and are queued in
                    // pendingInstallAds for reportInstalled.
                    if (fullScreenAdResult.getAdInfo() != null && fullScreenAdResult.getAdInfo().isApp&&!downloadClicked) {
                        AdEventReporter.reportDownloadStart(fullScreenAdResult.getAdInfo());
                        addPendingInstall(fullScreenAdResult.getAdInfo().packageName, fullScreenAdResult.getAdInfo());
                        downloadClicked = true;
                    }


                } catch (Exception e) {
                }
            }

            /**
             * 广告页关闭回调
             */
            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose" + adSlot.getUnitId());
                try {
                    // Play time in milliseconds from exposure to close.
                    long playTime = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportAdExposure(fullScreenAdResult.getAdInfo(), playTime);
                    AdEventReporter.reportAdClose(fullScreenAdResult.getAdInfo());
                    AdEventReporter.reportAdComplete(fullScreenAdResult.getAdInfo());
                    // AdCacheStore.checkReward decides from the AdInfo and play time whether the
                    // view earns the reward. The same flag drives both the reward report and
                    // onRewardVerify.
                    final boolean isAllPlay = AdCacheStore.checkReward(fullScreenAdResult.getAdInfo(), playTime);
                    if (isAllPlay) {
                        AdEventReporter.reportAdReward(fullScreenAdResult.getAdInfo());
                    }
                    // After the reports, the listener is called in a fixed order: completion,
                    // reward verdict with 0 and "", then close.
                    if (fullScreenAdResult.getAdInteractionListener() != null) {
                        fullScreenAdResult.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isAllPlay);
                        fullScreenAdResult.getAdInteractionListener().onRewardVerify(isAllPlay, 0, "");
                        fullScreenAdResult.getAdInteractionListener().onAdClose();
                    }
                    // Refills bidding slots based on the ad just closed. It runs last so it runs
                    // only after every close report has gone out.
                    SlotFiller.preloadBiddingSlots(fullScreenAdResult.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                // onAdFailed and onNoAd handle failure the same way. The slot error is reported
                // only for non-buffered requests, then an unfinished callback is told the platform
                // failed, otherwise fullScreenListener gets the SDK code and message. A finished
                // callback with no fullScreenListener hears nothing.
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:" + message + " unitId:" +
                            adSlot.getUnitId());
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    if (request.callback != null && !request.callback.isFinished()) {
                        request.callback.onPlatformFailed("ssp");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 插屏广告落地页关闭
             */
            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "sspFull onLpClosed" + adSlot.getUnitId());
            }

            /**
             * 插屏广告无广告回调
             */
            @Override
            public void onNoAd(int code, String message) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:" + message + " unitId:" +
                            adSlot.getUnitId());
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    if (request.callback != null && !request.callback.isFinished()) {
                        request.callback.onPlatformFailed("ssp");
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 视频文件下载失败回调
             */
            @Override
            public void onVideoDownloadFailed() {
                BLogger.d("UAD_LOG", "sspFull onVideoDownloadFailed 视频物料缓存失败" + adSlot.getUnitId());
            }

            @Override
            public void onVideoDownloadSuccess() {
                BLogger.d("UAD_LOG", "sspFull onVideoDownloadSuccess 视频物料缓存成功" + adSlot.getUnitId());
            }
        };
        // The ad is bound to the current foreground activity that is not itself an ad activity.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance()
                .getCurrentNotAdActivity(), adSlot.getUnitId());
        expressInterstitialAd.setLoadListener(expressListener);
        result.baiduInterstitialAd = expressInterstitialAd;
        // 加载插屏广告
        expressInterstitialAd.load();
    }

    /**
     * Sets permissions on every call with a non-empty appId, even after init has already run.
     * Storage is always allowed, while device id, location, app list and device info follow the
     * inverse of the forbid flag. SDK init itself happens at most once successfully, on its own
     * thread.
     */
    public static void initSdk(final Context context, final String appId, final boolean debugEnable) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                boolean isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean allow = !isForbidPerm;
                // 授予权限
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allow);
                MobadsPermissionSettings.setPermissionLocation(allow);
                MobadsPermissionSettings.setPermissionAppList(allow);
                MobadsPermissionSettings.setPermissionDeviceInfo(allow);
                BLogger.i("UAD", "SSP isForbid:" + isForbidPerm );
            }
        } catch (Exception e) {
        }

        // Runs only while init has not yet succeeded and an appId is given. Until the thread
        // finishes, loads that check sdkInitialized keep failing fast.
        if (!sdkInitialized && !TextUtils.isEmpty(appId)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new BDAdConfig.Builder().setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appId)
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(debugEnable)
                                .build(context)
                                .init();
                        // The flag and appId are written only after init() returns without
                        // throwing. A failure reports status 0 with the message or "" and leaves
                        // the flag false, so a later call can try again.
                        sdkInitialized = true;
                        SspAdManager.appId = appId;
                        AdEventReporter.reportAdInit("ssp", 1, "");
                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        AdEventReporter.reportAdInit("ssp", 0, e.getMessage()!=null?e.getMessage():"");
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            },"baiduInitThread").start();
        }
    }

    /**
     * Loads a reward video. A null request returns without any callback. After the slot and init
     * checks, a buffered request for an already-cached unit is refused. Otherwise the request
     * carries custom extras built from the current dsp/ecpm codes, and the outcome arrives through
     * the listener.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final AdRequest request) {
        if (request == null) {
            return;
        }
        if (adSlot == null || !sdkInitialized) {
            if (request.callback != null) {
                if (!request.callback.onError(60001, "请求SSP激励视频广告错误")) {
                    request.callback.onPlatformFailed("ssp");
                }
            } else if (request.rewardListener != null) {
                request.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            // Unlike the full-screen path, this reports 60001 whether the SDK or the slot was
            // missing, and does so even for buffered requests.
            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp",  60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        adSlot.setAdCount(1);

        // A buffered request for a unit that is already in the cache is refused with 60007 and no
        // load is started.
        if (request.isBuff && AdCacheChecker.isCached(adSlot.getUnitId())) {
            if (request.callback != null && !request.callback.onError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                request.callback.onPlatformFailed("ssp");
            }
            return;
        }

        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + adSlot.getUnitId());
        try {

            // Registers the slot under "ssp" for later bidding comparison before the SDK ad is
            // built.
            AdEventReporter.cacheSlotForBidding(adSlot, "ssp", request.isBuff);

            // The wrapper exists before the SDK ad so the listener can refer to it. sspRewardVideoAd is
            // set right after construction, and before load(), so onAdLoaded can read the ECPM.
            final BiddingRewardVideoAd tmpAd = new BiddingRewardVideoAd(null, "ssp");
            final BiddingRewardVideoAd result = tmpAd;
            RewardVideoAd mRewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(),
                    new RewardVideoAd.RewardVideoAdListener() {
                        private long showTime = 0;

                        /**
                         * 激励视频奖励校验回调
                         * @param verify true表示有效，false无效。
                         */
                        @Override
                        public void onRewardVerify(boolean verify) {
                            // Reward verification goes to the ad's interaction listener when set,
                            // and the reward is reported either way.
                            if (result.getAdInteractionListener() != null) {
                                // The second argument is 2 or 1, chosen by the preloader's
                                // advancedReward flag.
                                result.getAdInteractionListener().onRewardVerify(verify,AdPreloader.advancedReward?2:1, 0, "");
                            }
                            AdEventReporter.reportAdReward(result.getAdInfo());
                        }

                        /**
                         * 激励视频广告页面展示
                         */
                        @Override
                        public void onAdShow() {
                            AdEventReporter.reportAdImpress(result.getAdInfo());
                            // Close subtracts this time to get the exposure length.
                            showTime = System.currentTimeMillis();
                            if (result.getAdInteractionListener() != null) {
                                result.getAdInteractionListener().onAdShow();
                            }
                            if (result.getAdInfo() != null) {
                                ImpressionTracker.recordExposure(result.getAdInfo().packageName);
                            }
                        }

                        /**
                         * 广告主动点击跳转
                         */
                        @Override
                        public void onAdClick() {
                            try {
                                if (result.getAdInteractionListener() != null) {
                                    result.getAdInteractionListener().onAdVideoBarClick();
                                }
                                AdEventReporter.reportAdClick(result.getAdInfo());
                                // There is no once-only guard here, unlike the full-screen path,
                                // so each click re-queues the install and reports download start
                                // again. A null AdInfo throws and the empty catch swallows it.
                                if (result.getAdInfo().isApp) {
                                    addPendingInstall(result.getAdInfo().packageName, result.getAdInfo());
                                    AdEventReporter.reportDownloadStart(result.getAdInfo());
                                }
                            } catch (Exception ex) {
                            }
                        }

                        /**
                         * 广告物料加载失败
                         *
                         * @param message
                         */
                        @Override
                        public void onAdFailed(String message) {
                            BLogger.d("UAD_THIRD", adSlot.getUnitId() + " 百度激励视频 onAdFailed s=" + message);
                            // A load failure reports the slot error only for non-buffered requests
                            // and passes the SDK message on with code 60007.
                            if (!request.isBuff) {
                                AdEventReporter.reportSlotError(adSlot, "ssp", message);
                            }
                            if (request.callback != null) {
                                if (!request.callback.onError(60007, message)) {
                                    request.callback.onPlatformFailed("ssp");
                                }
                            } else if (request.rewardListener != null) {
                                request.rewardListener.onError(60007, message);
                            }
                        }

                        /**
                         * 广告物料加载完成
                         */
                        @Override
                        public void onAdLoaded() {
                            BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                            // Builds the AdInfo once the material has loaded. With wf_switch "2"
                            // the ECPM level gives ecpm and cpm, e.g. "800" gives ecpm 800 and cpm
                            // "8.00". On a parse failure the catch is empty, so cpm keeps what
                            // AdInfo.create gave it rather than the slot cpm.
                            AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), tmpAd.sspRewardVideoAd);
                            adInfo.requestId = request.requestId;
                            adInfo.appInfo = adSlot.getAppInfo();
                            adInfo.webInfo = adSlot.getWebInfo();
                            try {
                                if ("2".equals(adSlot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt(tmpAd.sspRewardVideoAd.getECPMLevel());
                                    adInfo.cpm = String.format("%.2f", Float.parseFloat(tmpAd.sspRewardVideoAd.getECPMLevel())/100).replace(",", ".");
                                    adInfo.ecpmLevel = tmpAd.sspRewardVideoAd.getECPMLevel();
                                } else {
                                    adInfo.cpm = adSlot.getCpm();
                                }
                            } catch (Exception e) {
                            }

                            adInfo.wfSwitch=adSlot.getWf_switch();
                            adInfo.wfSort=adSlot.getWf_sort();
                            adInfo.validTime=adSlot.getValid_time();
                            adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                            adInfo.reqCount=adSlot.getReq_count();
                            adInfo.rtyCn=adSlot.getRty_cn();
                            adInfo.isForce=adSlot.isIs_force();
                            result.setAdInfo(adInfo);
                            AdEventReporter.reportAdFill(adInfo);
                            // respTime is reported once with the fill event and then cleared.
                            adInfo.respTime = 0;
                            if (!request.isBuff) {
                                AdEventReporter.reportAdShow(adInfo);
                            }
                            BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !request.isBuff);
                            // Delivery follows the full-screen rule: buffered with callback goes
                            // to onResult, otherwise rewardListener.onLoad when set.
                            if (request.callback != null && request.isBuff) {
                                request.callback.onResult(result);
                            } else if (request.rewardListener != null) {
                                request.rewardListener.onLoad(result);
                            }

                        }

                        @Override
                        public void onVideoDownloadSuccess() {
                            BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                        }

                        @Override
                        public void onVideoDownloadFailed() {
                        }

                        /**
                         * 视频播放结束
                         */
                        @Override
                        public void playCompletion() {
                            AdEventReporter.reportAdComplete(result.getAdInfo());
                            if (result.getAdInteractionListener() != null) {
                                result.getAdInteractionListener().onVideoComplete();
                            }
                        }

                        /**
                         * 激励视频广告关闭按钮点击
                         */
                        @Override
                        public void onAdClose(float p0) {
                            try {
                                // Close reports come before the again dialog, which receives the
                                // current interaction listener and AdInfo. Preloading runs last,
                                // and any exception in this chain is swallowed.
                                AdEventReporter.reportAdClose(result.getAdInfo());
                                AdEventReporter.reportAdExposure(result.getAdInfo(), System.currentTimeMillis() - showTime);
                                FeedDialogUtils.showAgainDialog(result.getAdInteractionListener(), result.getAdInfo());
                                SlotFiller.preloadBiddingSlots(result.getAdInfo());
                            } catch (Exception ex) {
                            }
                        }

                        /**
                         * 激励视频广告跳过按钮点击
                         */
                        @Override
                        public void onAdSkip(float p0) {

                            // Skip is reported before the listener is notified.
                            AdEventReporter.reportAdSkip(result.getAdInfo());
                            if (result.getAdInteractionListener() != null) {
                                result.getAdInteractionListener().onSkippedVideo();
                            }
                        }


                    }, false);
            tmpAd.sspRewardVideoAd = mRewardVideoAd;
            // The SDK user id is the device id from GlobalConfig.
            mRewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));

            // Extra info combines the app id recorded at init with the slot, so it is built with a
            // null app id if init has not succeeded.
            String extraParams = ExtraParamsUtils.getExtraParams(appId, adSlot);
            mRewardVideoAd.setExtraInfo(extraParams);
            // When the slot has a cached ad, its source and cpm become the dsp/ecpm codes sent
            // with this request. Without one, codes left by earlier calls are reused.
            AdInfo cacheAdInfo = AdCacheChecker.getCachedAd(adSlot.getSlotId());
            if(cacheAdInfo!=null){
                reportDspAndEcpm(cacheAdInfo);
            }
            // Custom extra "S" always carries the OAID, while "A" and "B" are added only when both
            // codes are set.
            RequestParameters.Builder builderSSP = new RequestParameters.Builder().addCustExt("S", GlobalConfig.getOAID());
            if(!TextUtils.isEmpty(dspCode) &&  !TextUtils.isEmpty(ecpmCode)){
                builderSSP.addCustExt("A", dspCode).addCustExt("B", ecpmCode);
            }
            mRewardVideoAd.setRequestParameters(builderSSP.build());

            // 加载广告
            mRewardVideoAd.load();
        } catch (Exception e) {
            // A failure while setting up the load notifies neither callback nor listener. Only an
            // ad_error_ssp event with slot, source and message is sent.
            long slotId = adSlot.getSlotId();
            String message = e.getMessage();
            Map<String, String> params = AdEventReporter.buildAdParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
        }
    }

    /**
     * Turns off the skip dialog, then shows the ad. A null ad is ignored without any report.
     */
    public static void showRewardVideo(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.show();
        }
    }

    /**
     * Loads native feed ads through BaiduNativeManager without checking sdkInitialized. requestId
     * is the given source string. Each response becomes a FeedAdImpl with its own AdInfo, and each
     * one is reported as filled; no show event is reported here.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                   final AdRequestCallback callback, final String source, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            // Here adSlot is known to be null, so the error is always reported with slot 0.
            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }
        AdEventReporter.reportRealSlot(adSlot, "ssp");
        BaiduNativeManager baiduNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());    //百度聚合广告位ID
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        BaiduNativeManager.FeedAdListener mFeedAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeFail(int code, String message, NativeResponse nativeResponse) {
                // An unfinished callback is told the platform failed; only otherwise does the
                // listener get the SDK code and message.
                if (callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("ssp");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);

            }

            @Override
            public void onNoAd(int code, String message, NativeResponse nativeResponse) {
                if (callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("ssp");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // An empty or null list is a failure: callback or listener is notified, and 60008
                // is reported whether or not the request was buffered.
                if ((list == null) || (list.size() == 0)) {
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(adSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> datas = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestId = source;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        // With wf_switch "2", cpm is the ECPM level divided by 100 and formatted
                        // to two places. A parse failure only logs, so cpm keeps whatever
                        // AdInfo.create set.
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel())/100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    final FeedAdImpl unionFeedAd = new FeedAdImpl(list.get(i), adInfo, isBuff, adSlot);
                    // With no listener, the ads are still built and their fills reported, but
                    // nothing is delivered.
                    if (listener != null) {
                        datas.add(unionFeedAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(datas);
                }
            }
        };
        baiduNative.loadFeedAd(requestParameters, mFeedAdListener);
    }

    /**
     * Loads an interstitial through ExpressInterstitialAd, wrapped in an InteractionAdImpl,
     * without checking sdkInitialized. Success is delivered only to the listener as a one-element
     * list, never to the callback. Failures follow the callback-first rule of the other loaders.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdRequestCallback callback, final String source, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (isBuff) {
                if(adSlot!=null) {
                    long slotId = adSlot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }

        // Reports the slot request under "ssp" before the ad is built.
        AdEventReporter.reportRealSlot(adSlot, "ssp");

        // The wrapper is created before the SDK ad so the listener can capture it.
        // setBdExpressInterstitialAd runs before load() so onAdCacheSuccess can read the ECPM
        // level.
        final UnionInteractionAd tmpAd =new InteractionAdImpl("ssp");
        final UnionInteractionAd interactionAd = tmpAd;

        ExpressInterstitialListener expressListener = new ExpressInterstitialListener() {

            // Per-ad guard so download start and install tracking happen once.
            private boolean clicked;
            private long showTime = 0;

            /**
             * 插屏广告曝光回调
             */
            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                showTime=System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
                AdEventReporter.reportAdImpress(interactionAd.getAdInfo());
            }

            /**
             * 插屏广告广告曝光失败回调
             */
            @Override
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            /**
             * 插屏广告视频缓存失败回调
             */
            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A failed video cache reaches the listener as a render failure with null, "" and
                // 0.
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null,"",0);
                }
            }

            /**
             * 插屏广告点击回调
             */
            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportAdClick(interactionAd.getAdInfo());
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isApp && !clicked) {
                    AdEventReporter.reportDownloadStart(interactionAd.getAdInfo());
                    // Install tracking here goes through GdtAdHelper rather than
                    // pendingInstallAds, so reportInstalled in this class does not see these
                    // packages.
                    GdtAdHelper.addInstallListener(interactionAd.getAdInfo().packageName, interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            /**
             * 广告页关闭回调
             */
            @Override
            public void onAdClose() {

                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    // The exposure time runs from onADExposed to close, measured from 0 if there
                    // was no exposure.
                    AdEventReporter.reportAdExposure(interactionAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdEventReporter.reportAdClose(interactionAd.getAdInfo());
                    // Closing starts the interstitial waterfall preload for the same slot.
                    AdPreloader.getInstance().preloadInteractionAdWf(adSlot);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onAdFailed(int code, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + message, true);

                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + code + " : " + message + " isBuff:" + isBuff+" unitId="+adSlot.getUnitId());
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                } catch (Exception e) {
                }

            }

            /**
             * 插屏广告落地页关闭
             */
            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public void onNoAd(int code, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + code + " : " + message + " isBuff:" + isBuff+" unitId="+adSlot.getUnitId());
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 插屏广告视频缓存成功回调
             */
            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // As in the full-screen path, success is signalled only after the video is cached.
                // Here a parse failure falls back to the slot cpm.
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), tmpAd.getBdExpressInterstitialAd());
                adInfo.requestId = source;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.screenType = adSlot.getScreenType();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressWidth = adSlot.getExpressViewWidth();
                adInfo.expressHeight = adSlot.getExpressViewHeight();
                try {
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(tmpAd.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(tmpAd.getBdExpressInterstitialAd().getECPMLevel())/100).replace(",", ".");
                        adInfo.ecpmLevel = tmpAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = adSlot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = adSlot.getCpm();
                }

                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.rtyCn = adSlot.getRty_cn();
                // respTime runs from the fetch start; it goes out with the fill event and is then
                // cleared.
                adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                tmpAd.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                if (!isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                // The callback never gets this result; a missing listener means the loaded ad is
                // not delivered.
                if (listener != null) {
                    List<UnionInteractionAd> datas = new ArrayList<>();
                    datas.add(tmpAd);
                    listener.onLoad(datas);
                }

                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }
        };


        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId()); // 传入Activity
        // 设置监听器
        expressInterstitialAd.setLoadListener(expressListener);
        tmpAd.setBdExpressInterstitialAd(expressInterstitialAd);
        // 加载插屏广告
        expressInterstitialAd.load();
    }

    /**
     * Loads a splash ad with a timeout and screen-size request parameters, wrapped in a
     * KsSplashAdWrapper, without checking sdkInitialized. Success goes only to the listener. Any
     * exception while setting up is swallowed, so neither callback nor listener hears of it.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener,
                                    final AdRequestCallback callback, final String source, final long expireTime, final boolean isBuff) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
            AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        try {
            AdEventReporter.reportRealSlot(adSlot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + adSlot.getUnitId()+" timeout="+expireTime);
            final UnionSplashAd result = new KsSplashAdWrapper("ssp");
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {

                // Per-ad guard so download start and install tracking happen once.
                private boolean clicked;
                private long showTime = 0;

                /**
                 * 广告展示
                 */
                @Override
                public void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    // Exposure time is measured from here to onAdExposed.
                    showTime = System.currentTimeMillis();
                    if (result.getInteractionListener() != null) {
                        result.getInteractionListener().onAdShow(null);
                    }
                    AdEventReporter.reportAdImpress(result.getAdInfo());
                }

                @Override
                public void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    // Dismissal is reported as a timeout and passed to the listener as
                    // onAdTimeOver.
                    AdEventReporter.reportAdTimeout(result.getAdInfo());
                    if (result.getInteractionListener() != null) {
                        result.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    // The error reaches the listener with code 1 and the message prefixed, and
                    // only when there is no unfinished callback.
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", message);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + message, true);
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(1, "请求ssp开屏广告失败 " + message);
                    }
                }

                @Override
                public void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // Built only after the material is cached. With wf_switch "2", cpm comes from
                    // the ECPM level, e.g. "600" gives "6.00". A parse failure is swallowed and
                    // cpm keeps what AdInfo.create set.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), result.getBdSplashAd());
                    adInfo.requestId = source;
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(result.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(result.getBdSplashAd().getECPMLevel())/100).replace(",", ".");
                            adInfo.ecpmLevel = result.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort =adSlot.getWf_sort();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.unitId = adSlot.getUnitId();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    result.setAdInfo(adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    // The callback is never given the splash result; only the listener receives
                    // it.
                    if (listener != null) {
                        listener.onLoad(result);
                    }
                    BLogger.d("UAD_LOG", "2".equals(adInfo.wfSwitch)?"请求SSP bidding开屏广告成功 cpm=" + adInfo.cpm : "请求SSP开屏广告成功 cpm=" + adInfo.cpm);
                }


                /**
                 * 广告展现
                 */
                @Override
                public void onAdExposed() {
                    // Reports exposure length from onAdPresent; if presentation was never seen it
                    // measures from 0.
                    AdEventReporter.reportAdExposure(result.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdSkip() {
                    AdEventReporter.reportAdSkip(result.getAdInfo());
                    if (result.getInteractionListener() != null) {
                        result.getInteractionListener().onAdSkip();
                    }
                }

                /**
                 * 广告被点击
                 */
                @Override
                public void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (result.getInteractionListener() != null) {
                        result.getInteractionListener().onAdClick(null);
                    }
                    AdEventReporter.reportAdClick(result.getAdInfo());
                    if (result.getAdInfo() != null && result.getAdInfo().isApp && !clicked) {
                        AdEventReporter.reportDownloadStart(result.getAdInfo());
                        GdtAdHelper.addInstallListener(result.getAdInfo().packageName, result.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onLpClosed() {
                    // Closing the landing page is treated as a skip for both reporting and the
                    // listener.
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdEventReporter.reportAdSkip(result.getAdInfo());
                    if (result.getInteractionListener() != null) {
                        result.getInteractionListener().onAdSkip();
                    }
                }
            };
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // expireTime is passed through unchanged as the "timeout" extra; the two other extras
            // turn on download info and the dialog frame.
            builder.addExtra("timeout", String.valueOf(expireTime));
            builder.addExtra("displayDownloadInfo", "true"); // 是否展示下载信息
            builder.addExtra("use_dialog_frame", "true");
            // Width is read in dp, while height is read in pixels and converted to dp so both
            // sizes use the same unit.
            float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float heightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), height);
            builder.setWidth((int) width);
            builder.setHeight((int) heightDp);

            SplashAd mSplashAd = new SplashAd(UnionActivityUtils.getInstance()
                    .getCurrentNotAdActivity(), adSlot.getUnitId(), builder.build(), splashInteractionListener);
            // The SDK ad is stored before load() so onAdCacheSuccess can read its ECPM level.
            result.setBdSplashAd(mSplashAd);
            mSplashAd.load();
        } catch (Exception e) {
        }
    }

    /**
     * Queues a clicked download ad for install reporting. Empty package names and null AdInfo are
     * ignored. The map is created on first use.
     */
    public static void addPendingInstall(String pkg, AdInfo adInfo) {
        if (!TextUtils.isEmpty(pkg) && adInfo != null) {
            if (pendingInstallAds == null) {
                pendingInstallAds = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + pkg);
            pendingInstallAds.put(pkg, adInfo);
        }
    }

    /**
     * Reports the install for a package queued by addPendingInstall. The parameter is matched as
     * the package key, and removing the entry makes each queued ad report at most once. Returns
     * true only when an entry was found and reported.
     */
    public static boolean reportInstalled(String appInfo) {
        if (pendingInstallAds == null || pendingInstallAds.size() == 0) {
            return false;
        }
        AdInfo adInfo = pendingInstallAds.remove(appInfo);
        if (adInfo != null) {
            BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + appInfo);
            AdEventReporter.reportAdInstalled(adInfo);
            return true;
        }
        return false;
    }

    /**
     * Loads express feed ads and needs the SDK initialized. Each response becomes a FeedAdImpl
     * with its own AdInfo, reported as filled and, for non-buffered requests, as shown. The ads
     * are delivered together to the listener.
     */
    public static void loadExpressFeed(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                       final AdRequestCallback callback, final String source, final boolean isBuff) {
        if (adSlot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求ssp信息流广告错误");
            }
            if (!isBuff) {
                // Non-buffered requests report 60001 when the SDK is initialized, meaning the slot
                // was null, and 60006 otherwise.
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(),"ssp",sdkInitialized?60001:60006, "");
            } else {
                if(adSlot!=null) {
                    long slotId = adSlot.getSlotId();
                }
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // Registers the slot under "ssp" for bidding before requesting.
        AdEventReporter.cacheSlotForBidding(adSlot, "ssp", isBuff);

        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = "
                + adSlot.getUnitId() + " expressViewWidth=" + adSlot.getExpressViewWidth());
        BaiduNativeManager baiduNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());    //百度聚合广告位ID
        RequestParameters requestParameters = new RequestParameters.Builder()
                .build();
        BaiduNativeManager.ExpressAdListener mFeedAdListener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + code + " : " + message + " isBuff:" + isBuff, !isBuff);
                    // An unfinished callback is told the platform failed, otherwise the listener
                    // gets the SDK error. The slot error is reported only for non-buffered
                    // requests.
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            /**
             * 信息流广告加载成功回调
             */
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                // An empty or null list counts as a failure and reports 60008 regardless of
                // buffering.
                if ((list == null) || (list.size() == 0)) {
                    //加载结果为空
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(adSlot.getSlotId(),"ssp",  60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> datas = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestId = source;
                    adInfo.appInfo=adSlot.getAppInfo();
                    adInfo.webInfo=adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        // With wf_switch "2", ecpm is the raw level and cpm that level divided by
                        // 100, e.g. "1500" gives "15.00". A parse failure only logs.
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel())/100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    final UnionFeedAd unionFeedAd = new FeedAdImpl(list.get(i), adInfo, isBuff, adSlot);
                    // Ads are collected only when a listener exists, but fill and show are
                    // reported either way.
                    if (listener != null) {
                        datas.add(unionFeedAd);
                    }
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    if (!isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                }
                if (listener != null) {
                    listener.onLoad(datas);
                }
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + code + " : " + message + " isBuff:" + isBuff, !isBuff);
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("ssp");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
                } catch (Exception e) {
                }
            }
        };

        baiduNative.loadExpressAd(requestParameters, mFeedAdListener);
    }

    /**
     * Loads express feed ads for full-screen use. request must be non-null or the method returns
     * silently. Each response is wrapped in a FullScreenAdResult and delivered on its own, so a
     * list of several ads produces several onResult or onLoad calls. Errors go through
     * callback.onError first, with onPlatformFailed when the callback declines it.
     */
    public static void loadFullScreenExpressFeed(final UnionAdSlot adSlot, final AdRequest request) {
        if (request == null) {
            return;
        }

        if (adSlot == null || !sdkInitialized) {
            if (request.callback != null) {
                if (!request.callback.onError(60006, "请求ssp全屏信息流广告错误")) {
                    request.callback.onPlatformFailed("ssp");
                }
            } else if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (!request.isBuff) {
                // Non-buffered requests report 60001 when initialized, meaning the slot was null,
                // and 60006 otherwise.
                AdEventReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "ssp",sdkInitialized?60001:60006, "");
            } else {
                if(adSlot!=null) {
                    long slotId = adSlot.getSlotId();
                }
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + request.isBuff, true);
            return;
        }

        // Registers the slot for bidding before the request.
        AdEventReporter.cacheSlotForBidding(adSlot, "ssp", request.isBuff);

        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = "
                + adSlot.getUnitId() + " expressViewWidth=" + adSlot.getExpressViewWidth());
        BaiduNativeManager baiduNative = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        BaiduNativeManager.ExpressAdListener mFeedAdListener = new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeFail(int code, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + code + " : " + message + " isBuff:" + request.isBuff, !request.isBuff);
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    // Unlike loadExpressFeed, the callback is always offered the error first, even
                    // if finished; onPlatformFailed follows only when it returns false.
                    if (request.callback != null) {
                        if (!request.callback.onError(code, message)) {
                            request.callback.onPlatformFailed("ssp");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            /**
             * 信息流广告加载成功回调
             */
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if ((list == null) || (list.size() == 0)) {
                    // An empty response is passed to the callback with code -1, and 60008 is
                    // reported regardless of buffering.
                    if (request.callback != null) {
                        if (!request.callback.onError(-1, "请求SSP模板信息流广告无返回数据")) {
                            request.callback.onPlatformFailed("ssp");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportAdError(adSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.requestId = request.requestId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressWidth = adSlot.getExpressViewWidth();
                    adInfo.expressHeight = adSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = Integer.parseInt(list.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel())/100).replace(",", ".");
                            adInfo.ecpmLevel = list.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = adSlot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    adInfo.rtyCn = adSlot.getRty_cn();
                    // Each response gets its own result wrapper around its AdInfo.
                    final FullScreenAdResult unionFeedAd = new FullScreenAdResult(list.get(i), adInfo);
                    AdEventReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0;
                    if (!request.isBuff) {
                        AdEventReporter.reportAdShow(adInfo);
                    }

                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);

                    // Buffered with callback goes to onResult; otherwise fullScreenListener.onLoad
                    // when set.
                    if (request.callback != null && request.isBuff) {
                        request.callback.onResult(unionFeedAd);
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onLoad(unionFeedAd);
                    }
                }
            }

            @Override
            public void onNoAd(int code, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + code + " : " + message);
                    if (!request.isBuff) {
                        AdEventReporter.reportSlotError(adSlot, "ssp", code + ":" + message);
                    }
                    if (request.callback != null) {
                        if (!request.callback.onError(code, message)) {
                            request.callback.onPlatformFailed("ssp");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }
        };
        baiduNative.loadExpressAd(requestParameters, mFeedAdListener);
    }

    /**
     * Updates the dsp and ecpm codes that the next loadRewardVideo sends as custom extras. The
     * AdInfo must be non-null, because the log line reads its unitId and cpm.
     */
    public static void reportDspAndEcpm(AdInfo showingDspAdInfo){
        updateDspCode(showingDspAdInfo);
        updateEcpmCode(showingDspAdInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp="+dspCode+" ecpm="+ecpmCode +" unitId="+showingDspAdInfo.unitId+" cpm="+showingDspAdInfo.cpm);
    }

    /**
     * Shows the interstitial on the given activity only when the SDK reports it ready. A non-ready
     * ad is skipped silently, and only a null ad is reported as not shown under "ssp".
     */
    public static void showInterstitial(ExpressInterstitialAd unifiedInterstitialAD, AdInfo adInfo, Activity activity) {

        if (unifiedInterstitialAD != null) {
            if(unifiedInterstitialAD.isReady()){
            BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
            unifiedInterstitialAD.show(activity);
            }
        } else {
            AdEventReporter.reportAdNoShow(adInfo, "ssp");

        }
    }
}
