/*
 * Connects the Sigmob ad SDK to the union ad layer. It starts the SDK once, loads full-screen
 * new-interstitial and rewarded video ads, and sends bidding win and loss prices back to Sigmob.
 * initSdk must succeed before any load, because both load methods check the static initialized
 * flag and otherwise fail at once with error 60006. Each load creates a result wrapper, stores the
 * Sigmob ad object in it before calling loadAd, and fills an AdInfo when the load succeeds. Later
 * callbacks read that AdInfo for event reports and forward events to the wrapper's interaction
 * listener. The notification methods reach the Sigmob ad through the same wrapper fields.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.manager.SlotPreloader;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers only. The one piece of shared state is the initialized flag, which every load
 * call reads.
 */
public final class SigmobAdHelper {
    /**
     * Set to true only after startWithOptions returns without throwing, and never reset. After
     * that, every later initSdk call does nothing.
     */
    private static boolean initialized;

    /**
     * Tells the Sigmob ad in ad that it won. The price from winAd is sent as HIGHEST_LOSS_PRICE.
     * Prices here are cpm values multiplied by 100, so a cpm of "8.3" becomes 830.0. Only
     * reward-video and full-screen ads are handled; any other type does nothing. Any exception,
     * such as a cpm that cannot be parsed, is caught below and reported as a third_bidding_win
     * error, and no notification is sent.
     */
    public static void sendWinNotification(long slotId, Object ad, Object winAd) {
        try {
            if (ad instanceof UnionRewardVideoAd) {
                if (ad != null && ((UnionRewardVideoAd) ad).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + ((UnionRewardVideoAd) ad).getAdInfo().ecpm);
                    double price;
                    if (winAd != null && winAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                        // The lowest cpm is looked up by winAd's slot, not by slotId. It is used
                        // only when winAd's cpm is the "1" placeholder.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                        // a cpm of "1" is a placeholder, use the platform's lowest cpm instead
                        String cpm = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm;
                        // A non-numeric cpm makes parseDouble throw here, before anything is sent
                        // to Sigmob. A cpm of "12.5" gives a price of 1250.0.
                        price = Double.parseDouble(cpm) * 100;
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + price);
                        BiddingReportData biddingReportData = BiddingReportHelper.buildWinReport("smb", (UnionRewardVideoAd) ad, (UnionRewardVideoAd) winAd);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            // A report with a non-empty source overrides the price from the
                            // winner's cpm. The winner's cpmCreate is written back in units
                            // (price / 100), so a reportCpm of 8.3 gives price 830.0 and
                            // cpmCreate "8.3".
                            price = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) winAd).getAdInfo().cpmCreate = price / 100 + "";
                            ((UnionRewardVideoAd) winAd).getAdInfo().sourceCreate = biddingReportData.getSource();
                            BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + price, true);
                        }
                    } else {
                        // When there is no competing reward ad with an AdInfo, the price falls
                        // back to the slot's average cpm. For example, 3.2 gives 320.0.
                        price = (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                    }
                    Map<String, Object> info = new HashMap<>();
                    // The ecpm filled at load time is Sigmob's own getEcpm value, which is already
                    // on the same ×100 scale. An ecpm of 830 matches a cpm of "8.30".
                    info.put("AUCTION_PRICE", ((UnionRewardVideoAd) ad).getAdInfo().ecpm);
                    info.put("HIGHEST_LOSS_PRICE", price);
                    // ad must be a BiddingRewardVideoAd at this point. Any other
                    // UnionRewardVideoAd throws ClassCastException, which the catch below turns
                    // into an error report.
                    if (((BiddingRewardVideoAd) ad).sigmobRewardVideoAd != null) {
                        ((BiddingRewardVideoAd) ad).sigmobRewardVideoAd.sendWinNotificationWithInfo(info);
                    }
                    // The comparison is reported even when the wrapper holds no Sigmob ad and no
                    // notification went out.
                    AdEventReporter.reportBiddingCompare("smb", slotId, ((UnionRewardVideoAd) ad).getAdInfo(), winAd, "third_bidding_win");
                }
            } else if (ad instanceof UnionFullScreenVideoAd) {
                if (ad != null) {
                    if (((UnionFullScreenVideoAd) ad).getAdInfo() != null) {
                        // The starting price is the default cpm × 100. A competing full-screen ad
                        // that has an AdInfo replaces it outright, whether its price is higher or
                        // lower.
                        double price = (AdCacheChecker.getDefaultCpm()) * 100;
                        if (winAd != null && winAd instanceof UnionFullScreenVideoAd) {
                            if (((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                                double cpm = Double.parseDouble(((UnionFullScreenVideoAd) winAd).getAdInfo().cpm);
                                price = cpm * 100;
                                BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + price);
                            }
                        }
                        // A price of zero or below, for example a default cpm of 0 with no
                        // competitor, falls back to the slot's average cpm × 100.
                        if (price <= 0) {
                            price = (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                            BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + price);
                        }
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) ad).getAdInfo().ecpm, true);
                        Map<String, Object> info = new HashMap<>();
                        info.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) ad).getAdInfo().ecpm);
                        info.put("HIGHEST_LOSS_PRICE", price);
                        // ad must be a FullScreenAdResult, the wrapper that loadFullScreenAd
                        // builds. Another type throws and is caught below.
                        if (((FullScreenAdResult) ad).sigmobAd != null) {
                            ((FullScreenAdResult) ad).sigmobAd.sendWinNotificationWithInfo(info);
                        }
                        AdEventReporter.reportBiddingCompare("smb", slotId, ((UnionFullScreenVideoAd) ad).getAdInfo(), winAd, "third_bidding_win");
                    }
                }
            }
        } catch (Exception ex) {
            // Failures are logged and reported with the source "smb", so a bad price never reaches
            // the caller.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + ex.getMessage());
            AdEventReporter.reportThirdBiddingError("smb", slotId, "third_bidding_win", ex.getLocalizedMessage());
        }
    }

    /**
     * Tells a Sigmob ad that it lost. The roles are the reverse of sendWinNotification: ad
     * supplies the winning price and the ADN_ID, and winAd is the Sigmob ad that receives the loss
     * notice. Exceptions, including ClassCastException from an unexpected wrapper type, are caught
     * and reported as third_bidding_loss errors.
     */
    public static void sendLossNotification(long slotId, Object ad, Object winAd) {
        try {
            // This branch is taken if either argument is a reward ad. So ad may be null, which is
            // handled by the else-if below, or ad may be of another type, in which case the cast
            // throws.
            if (ad instanceof UnionRewardVideoAd || winAd instanceof UnionRewardVideoAd) {
                if (ad != null) {
                    if (((UnionRewardVideoAd) ad).getAdInfo() != null) {
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + ((UnionRewardVideoAd) ad).getAdInfo().ecpm, true);
                        // The lowest cpm comes from the competitor's own slot and replaces its cpm
                        // only when that cpm is the "1" placeholder.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ad).getAdInfo().slotId);
                        String cpm = "1".equals(((UnionRewardVideoAd) ad).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) ad).getAdInfo().cpm;
                        // For example, a competitor cpm of "6" becomes an AUCTION_PRICE of 600.0.
                        double price = Double.parseDouble(cpm) * 100;
                        BiddingReportData biddingReportData = BiddingReportHelper.buildLossReport("smb", (UnionRewardVideoAd) ad, (UnionRewardVideoAd) winAd);
                        // A report with a non-empty source overrides the price, as in the win
                        // path. The cpmCreate and sourceCreate fields are written onto winAd, the
                        // losing Sigmob ad. A reportCpm of 5 gives a price of 500.0 and a
                        // cpmCreate of "5.0".
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            price = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) winAd).getAdInfo().cpmCreate = price / 100 + "";
                            ((UnionRewardVideoAd) winAd).getAdInfo().sourceCreate = biddingReportData.getSource();
                        }
                        Map<String, Object> info = new HashMap<>();
                        info.put("AUCTION_PRICE", price);
                        // The loss reason is always reported as a low price, whatever actually
                        // decided the auction.
                        info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());

                        // id of the platform that won the auction
                        info.put("ADN_ID", "smb".equals(((UnionRewardVideoAd) ad).getAdInfo().source) ? "1" :
                                "tt".equals(((UnionRewardVideoAd) ad).getAdInfo().source) ? "2" :
                                        "ks".equals(((UnionRewardVideoAd) ad).getAdInfo().source) ? "4" :
                                                "ssp".equals(((UnionRewardVideoAd) ad).getAdInfo().source) ? "5" : "10001");
                        // A null winAd throws NullPointerException when this field is read, so
                        // neither the notice nor the comparison report is sent. The catch below
                        // reports the error instead.
                        if (((BiddingRewardVideoAd) winAd).sigmobRewardVideoAd != null) {
                            ((BiddingRewardVideoAd) winAd).sigmobRewardVideoAd.sendLossNotificationWithInfo(info);
                        }
                        AdEventReporter.reportBiddingCompare("smb", slotId, ((UnionRewardVideoAd) ad).getAdInfo(), winAd, "third_bidding_loss");
                    }
                } else if (winAd != null) {
                    // With no competitor, the slot's average cpm is used as the winning price,
                    // scaled by 100 when it is put in the map. ADN_ID then uses the same "10001"
                    // as an unrecognised source.
                    double cpm1 = (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId));
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + cpm1, true);
                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", cpm1 * 100);
                    info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    info.put("ADN_ID", "10001");
                    if (((BiddingRewardVideoAd) winAd).sigmobRewardVideoAd != null) {
                        ((BiddingRewardVideoAd) winAd).sigmobRewardVideoAd.sendLossNotificationWithInfo(info);
                    }
                    // The comparison is reported with a null AdInfo because no competing ad
                    // exists.
                    AdEventReporter.reportBiddingCompare("smb", slotId, null, winAd, "third_bidding_loss");
                }
            } else if (ad instanceof UnionFullScreenVideoAd || winAd instanceof UnionFullScreenVideoAd) {
                // For full-screen ads the reported price is the larger of the default cpm × 100
                // and the competitor's cpm × 100. With a default of 2, a competitor at "1.5"
                // leaves 200.0, while one at "3" gives 300.0.
                double cpm = (AdCacheChecker.getDefaultCpm()) * 100;
                AdInfo adInfo = null;
                // adnId stays empty when there is no competitor AdInfo. The reward path uses
                // "10001" in that case.
                String adnId = "";
                if (ad != null && ((UnionFullScreenVideoAd) ad).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) ad).getAdInfo();
                    if (cpm < Double.parseDouble(adInfo.cpm) * 100) {
                        cpm = Double.parseDouble(adInfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + cpm);
                    }
                    adnId = "smb".equals(((UnionFullScreenVideoAd) ad).getAdInfo().source) ? "1" : "tt".equals(((UnionFullScreenVideoAd) ad).getAdInfo().source) ? "2" : "ks".equals(((UnionFullScreenVideoAd) ad).getAdInfo().source) ? "4" : "ssp".equals(((UnionFullScreenVideoAd) ad).getAdInfo().source) ? "5" : "10001";
                }
                // A price of zero or below, for example a default of 0 with no competitor, falls
                // back to the slot's average cpm × 100.
                if (cpm <= 0) {
                    cpm = (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + cpm);
                }
                Map<String, Object> info = new HashMap<>();
                info.put("AUCTION_PRICE", cpm);
                info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                info.put("ADN_ID", adnId);
                // winAd must be the FullScreenAdResult of the losing Sigmob ad. If it is null or
                // of another type, the code throws and the catch reports the error.
                if (((FullScreenAdResult) winAd).sigmobAd != null) {
                    ((FullScreenAdResult) winAd).sigmobAd.sendLossNotificationWithInfo(info);
                }
                // Without a competitor AdInfo, a minimal one is created that carries only the
                // final price, converted back to cpm units. For example, 320.0 becomes "3.2".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = cpm / 100 + "";
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }
                AdEventReporter.reportBiddingCompare("smb", slotId, adInfo, winAd, "third_bidding_loss");
            }
        } catch (Exception ex) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + ex.getMessage());
            AdEventReporter.reportThirdBiddingError("smb", slotId, "third_bidding_loss", ex.getLocalizedMessage());
        }
    }

    /**
     * Starts the Sigmob SDK from a combined key. An empty key, an SDK that is already started, the
     * wrong number of parts, or an empty part all leave the SDK untouched, with no report.
     */
    public static void initSdk(Context context, String appIdKey) {
        try {
            if (!TextUtils.isEmpty(appIdKey) && !initialized) {
                // expected format: "<appId>&<appKey>"
                String[] options = appIdKey.split("&");
                if (options != null && options.length == 2) {
                    String cid = options[0];
                    String cKey = options[1];
                    if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(cKey)) {
                        WindAds.sharedAds().startWithOptions(context, new WindAdOptions(cid, cKey));
                        // The flag is set only after startWithOptions returns. If startWithOptions
                        // throws, the flag stays false and a later call can try again.
                        initialized = true;
                        // The init status is 1 on success and 0 in the catch below, and the catch
                        // never passes a null message.
                        AdEventReporter.reportAdInit("smb", 1, "");
                        BLogger.e("UAD_LOG", "Sigmob初始化成功");
                    }
                }
            }
        } catch (Exception e) {
            AdEventReporter.reportAdInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads one Sigmob new-interstitial ad for the slot. The result comes back through
     * request.callback when isBuff is true and a callback exists; otherwise it goes to
     * request.fullScreenListener. A null request returns without notifying anyone.
     */
    public static void loadFullScreenAd(UnionAdSlot slot, AdRequest request) {
        if (request == null) {
            return;
        }
        // A null slot or an SDK that has not been started fails at once. The listener gets 60006.
        // A non-buffer request also reports 60001 if the SDK is started and only the slot is
        // missing, and 60006 otherwise. Buffer requests report nothing.
        if (slot == null || !initialized) {
            if (request.fullScreenListener != null) {
                request.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError((slot == null) ? 0 : slot.getSlotId(), "smb", (initialized) ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求全屏新插屏视频广告错误60006unitId:" + (slot == null ? null : slot.getUnitId()) + " isBuff:" + request.isBuff, true);
            return;
        }

        // The ad count is fixed at 1 before the request is built, so each call loads a single ad.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告unitId:" + slot.getUnitId() + " isBuff:" + request.isBuff);
        // The slot is cached for bidding before loading, so the bidding code can find it once the
        // result arrives.
        AdEventReporter.cacheSlotForBidding(slot, "smb", request.isBuff);
        // The result wrapper starts with no ad data. The listener captures it and fills its AdInfo
        // when the load succeeds, so interaction callbacks that fire before that see a null
        // AdInfo.
        final FullScreenAdResult result = new FullScreenAdResult(null, "smb");
        WindNewInterstitialAdRequest interstitialAdRequest = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);
        WindNewInterstitialAd tmpInterstitialAd = new WindNewInterstitialAd(interstitialAdRequest);
        tmpInterstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            // Set after the first click on an app ad, so later clicks on the same ad skip the
            // download-start report and the install listener.
            private boolean interactionReported;
            // Set when the ad is shown, and used on close to measure how long the ad was on
            // screen.
            private long showStartTime = 0;

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + placementId);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + placementId);
            }

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + placementId);

                // The AdInfo is built only on success, from the slot's configuration plus the
                // request id. scene 3 and isFs "1" mark it as the full-screen scene.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.scene = 3;
                adInfo.requestId = request.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String cpm;
                    // When wf_switch is "2", the price comes from Sigmob's own getEcpm, read
                    // through result.sigmobAd. For example, "830" gives an ecpm of 830 and a cpm
                    // of "8.30". Comma is replaced with a dot because String.format follows the
                    // default locale. Otherwise the slot's configured cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(result.sigmobAd.getEcpm());
                        cpm = String.format("%.2f", Float.parseFloat(result.sigmobAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.isFs = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                // The response time runs from the slot's fetch start to this callback. It is sent
                // only with the fill report and is zeroed right after, so later reports that reuse
                // this AdInfo do not repeat it.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                result.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                // Non-buffer loads report a show as soon as the ad fills. Buffered loads defer it.
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !request.isBuff);
                // A buffered request that has a callback gets the result there and skips the
                // listener. A buffered request without a callback falls through to the listener.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(result);
                    return;
                }
                if (request.fullScreenListener != null) {
                    request.fullScreenListener.onLoad(result);
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
                // Only non-buffer requests report a slot error. The callback takes priority over
                // the listener. If onError returns false, the callback is also told that the "smb"
                // platform failed. Any exception in this handler is swallowed.
                try {
                    if (request.isBuff) {
                        windAdError.getErrorCode();
                        windAdError.getMessage();
                    } else {
                        AdEventReporter.reportSlotError(slot, "smb", windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    if (request.callback != null) {
                        if (!request.callback.onError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            request.callback.onPlatformFailed("smb");
                        }
                    } else if (request.fullScreenListener != null) {
                        request.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + placementId + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String placementId) {
                try {
                    // Show failures are reported with code 60009, followed by Sigmob's own code
                    // and message.
                    AdEventReporter.reportAdError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (result.getAdInteractionListener() != null) {
                        result.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + placementId + " error:" + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdShow(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + placementId);
                // The start time is recorded before the impression report, so a close can measure
                // the exposure from this moment.
                showStartTime = System.currentTimeMillis();
                AdEventReporter.reportAdImpress(result.getAdInfo());
                if (result.getAdInteractionListener() != null) {
                    result.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + placementId);
                try {
                    AdEventReporter.reportAdClick(result.getAdInfo());
                    if (result.getAdInteractionListener() != null) {
                        result.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // isApp() is checked on the result wrapper. The reward path reads the isApp
                    // field on AdInfo instead.
                    if (result.getAdInfo() != null && result.isApp() && !interactionReported) {
                        AdEventReporter.reportDownloadStart(result.getAdInfo());
                        GdtAdHelper.addInstallListener(result.getAdInfo().packageName, result.getAdInfo());
                        interactionReported = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + placementId);
                try {
                    // Interstitials get no reward callback from the SDK, so the time on screen
                    // decides both the exposure report and whether AdCacheStore grants a reward.
                    long showTime = System.currentTimeMillis() - showStartTime;
                    AdEventReporter.reportAdClose(result.getAdInfo());
                    AdEventReporter.reportAdExposure(result.getAdInfo(), showTime);
                    AdEventReporter.reportAdComplete(result.getAdInfo());
                    boolean isRewarded = AdCacheStore.checkReward(result.getAdInfo(), showTime);
                    if (isRewarded) {
                        AdEventReporter.reportAdReward(result.getAdInfo());
                    }
                    // The listener always hears complete, then reward verify, then close, and all
                    // three arrive only on close.
                    if (result.getAdInteractionListener() != null) {
                        result.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + isRewarded);
                        result.getAdInteractionListener().onRewardVerify(isRewarded, 0, "");
                        result.getAdInteractionListener().onAdClose();
                    }
                    // Closing the ad triggers a preload of the bidding slots for the next request
                    // and stops the keyboard status check.
                    SlotPreloader.preloadBiddingSlots(result.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }
        });
        // The ad is stored in the wrapper before loadAd, so the success callback can read getEcpm
        // and the bidding notifications can reach this ad.
        result.sigmobAd = tmpInterstitialAd;
        tmpInterstitialAd.loadAd();
    }

    /**
     * Loads one Sigmob rewarded video with the same routing and failure rules as loadFullScreenAd.
     * One addition: a buffered request is refused if the unit already has a cached ad.
     */
    public static void loadRewardAd(UnionAdSlot slot, AdRequest request) {
        if (request == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }

            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError((slot == null) ? 0 : slot.getSlotId(), "smb", (initialized) ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误60006", true);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告unitId:" + slot.getUnitId(), !request.isBuff);
        if (request.isBuff) {
            // When a cache exists, the buffered request ends here with error 60007 and nothing is
            // loaded. If the callback's onError returns false, the "smb" platform is also marked
            // as failed.
            boolean cacheExist = AdCacheChecker.isCached(slot.getUnitId());
            if (cacheExist) {
                if (request.callback != null) {
                    if (!request.callback.onError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                        request.callback.onPlatformFailed("smb");
                    }
                }
                return;
            }
        }

        AdEventReporter.cacheSlotForBidding(slot, "smb", request.isBuff);
        // The wrapper is a BiddingRewardVideoAd because the bidding notifications cast to this
        // type to reach sigmobRewardVideoAd.
        final BiddingRewardVideoAd rewardResult = new BiddingRewardVideoAd(null, "smb");
        WindRewardAdRequest rewardAdRequest = new WindRewardAdRequest(slot.getUnitId(), null, null);
        WindRewardVideoAd tmpRewardVideoAd = new WindRewardVideoAd(rewardAdRequest);
        tmpRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            // This flag guards only the download-start report. It is set on the first click of an
            // app ad, so later clicks skip the report and the install listener.
            public boolean rewarded;
            private long showStartTime = 0;

            @Override
            public void onRewardAdPreLoadSuccess(String strings) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + strings);
            }

            @Override
            public void onRewardAdPreLoadFail(String strings) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + strings);
            }

            @Override
            public void onRewardAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + s);
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.scene = 3;
                adInfo.requestId = request.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String cpm;
                    if ("2".equals(slot.getWf_switch())) {
                        // The price is parsed as in the full-screen load. The value "830" becomes
                        // an ecpm of 830 and a cpm of "8.30". A non-integer value leaves both
                        // fields unset.
                        adInfo.ecpm = Integer.parseInt(rewardResult.sigmobRewardVideoAd.getEcpm());
                        cpm = String.format("%.2f", Float.parseFloat(rewardResult.sigmobRewardVideoAd.getEcpm()) / 100f).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // The response time goes into the fill report and is zeroed just after, as in the
                // full-screen load.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                rewardResult.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !request.isBuff);
                // Buffered requests with a callback get the result there, and the listener is
                // skipped.
                if (request.callback != null && request.isBuff) {
                    request.callback.onResult(rewardResult);
                    return;
                }
                if (request.rewardListener != null) {
                    request.rewardListener.onLoad(rewardResult);
                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError error, String s) {
                // Errors are routed as in the full-screen load. Only non-buffer requests report
                // the slot error, and the callback wins over the listener.
                try {
                    if (request.isBuff) {
                        error.getErrorCode();
                        error.getMessage();
                    } else {
                        AdEventReporter.reportSlotError(slot, "smb", error.getErrorCode() + ":" + error.getMessage());
                    }
                    if (request.callback != null) {
                        if (!request.callback.onError(error.getErrorCode(), error.getMessage())) {
                            request.callback.onPlatformFailed("smb");
                        }
                    } else if (request.rewardListener != null) {
                        request.rewardListener.onError(error.getErrorCode(), error.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败" + "placementId:" + s + " error:" + error.getErrorCode() + " :" + error.getMessage());
                } catch (Exception ex) {
                }
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + s);
                // The impression is reported before the start time is taken. The start time later
                // sets the exposure length on close.
                AdEventReporter.reportAdImpress(rewardResult.getAdInfo());
                showStartTime = System.currentTimeMillis();
                if (rewardResult.getAdInteractionListener() != null) {
                    rewardResult.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + s);
                // Completion is reported when playback ends. Interstitials report it on close
                // instead.
                AdEventReporter.reportAdComplete(rewardResult.getAdInfo());
                if (rewardResult.getAdInteractionListener() != null) {
                    rewardResult.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError error, String s) {
                try {
                    AdEventReporter.reportAdError(slot.getSlotId(), "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                    if (rewardResult.getAdInteractionListener() != null) {
                        rewardResult.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败" + "placementId:" + s + " error:" + error.getErrorCode() + " :" + error.getMessage());
                } catch (Exception ex) {
                }
            }

            @Override
            public void onRewardAdClosed(String s) {
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + s);
                    AdEventReporter.reportAdClose(rewardResult.getAdInfo());
                    // The exposure is the time from play start to close.
                    AdEventReporter.reportAdExposure(rewardResult.getAdInfo(), System.currentTimeMillis() - showStartTime);
                    // After close, the "again" dialog gets the current listener and AdInfo. The
                    // bidding slots are then preloaded for the next request.
                    FeedDialogUtils.showAgainDialog(rewardResult.getAdInteractionListener(), rewardResult.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + slot.getSlotId());
                    SlotPreloader.preloadBiddingSlots(rewardResult.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                try {
                    // A reward is reported and verified only when Sigmob says it was earned. A
                    // reward info with isReward false is only logged.
                    if (windRewardInfo.isReward()) {
                        AdEventReporter.reportAdReward(rewardResult.getAdInfo());
                        if (rewardResult.getAdInteractionListener() != null) {
                            // The reward type passed is 2 when advancedReward is set and 1
                            // otherwise.
                            rewardResult.getAdInteractionListener().onRewardVerify(windRewardInfo.isReward(), AdPreloader.advancedReward ? 2 : 1, 0, "");
                        }
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + s + " reward:" + windRewardInfo.isReward());
                } catch (Exception e) {
                }
            }

            @Override
            public void onRewardAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + s);
                AdEventReporter.reportAdClick(rewardResult.getAdInfo());
                if (rewardResult.getAdInteractionListener() != null) {
                    rewardResult.getAdInteractionListener().onAdVideoBarClick();
                }
                // A download starts only for an app ad, once per load, and only after the AdInfo
                // has been filled by a successful load.
                if (rewardResult.getAdInfo() != null && rewardResult.getAdInfo().isApp && !rewarded) {
                    AdEventReporter.reportDownloadStart(rewardResult.getAdInfo());
                    GdtAdHelper.addInstallListener(rewardResult.getAdInfo().packageName, rewardResult.getAdInfo());
                    rewarded = true;
                }
            }
        });

        // The ad is stored before loadAd so the load callback can read its ecpm and the bidding
        // notifications can find it later.
        rewardResult.sigmobRewardVideoAd = tmpRewardVideoAd;
        tmpRewardVideoAd.loadAd();
    }
}
