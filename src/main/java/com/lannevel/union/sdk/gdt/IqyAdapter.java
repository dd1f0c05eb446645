/*
 * Connects the QySdk ad SDK to the union ad layer under the platform tag "iqy". init starts the
 * SDK, and its success callback sets sdkInitialized; both loaders refuse to send a request until
 * that flag is true. Each loader turns a slot and an AdRequest into an SDK request, then builds an
 * AdInfo from the slot and the returned ad and reports the fill. It hands the wrapped ad to the
 * request's callback when the request is buffered (isBuff) and to its listener otherwise.
 * reportWin and reportLoss derive a price scaled by 100 from the ads being compared and forward
 * the comparison to AdEventReporter, reporting any exception as a bidding error.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.mcto.sspsdk.QyAdSlot;
import com.mcto.sspsdk.QyCustomMade;
import com.mcto.sspsdk.QySdk;
import com.mcto.sspsdk.QySdkConfig;

public final class IqyAdapter {

    /**
     * Set to true only by the SDK's success callback in init and read by both loaders. A failed
     * init leaves it false, so a later init call tries again.
     */
    static boolean sdkInitialized;

    /**
     * Reports that the iqy ad o won against o2 for slotId. A reward ad and a full-screen ad are
     * priced differently. Any other type of o does nothing, and any exception becomes a
     * "third_bidding_win" error report.
     */
    public static void reportWin(long slotId, Object o, Object o2) {
        try {
            if (o instanceof UnionRewardVideoAd) {
                if (o == null || ((UnionRewardVideoAd) o).getAdInfo() == null) {
                    return;
                }
                double newRealReportPrice;

                BLogger.d("UAD_LOG", "iqy win ecpm:" + ((UnionRewardVideoAd) o).getAdInfo().ecpm, true);
                if (o2 != null && o2 instanceof UnionRewardVideoAd) {
                    // The lowest cpm is looked up for o2's own slot, not for the slotId argument,
                    // and is used only when o2's cpm is the literal "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) o2).getAdInfo().slotId);
                    BLogger.d("uad", "iqy win lowestCpm:" + lowestCpm);
                    // a cpm of "1" means the slot's lowest cpm is used instead
                    String s = "1".equals(((UnionRewardVideoAd) o2).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) o2).getAdInfo().cpm;
                    // The price is the competitor's cpm times 100. For example, cpm "3.25" gives
                    // 325.0, and cpm "1" with a lowest cpm of 5 gives 500.0.
                    newRealReportPrice = Double.parseDouble(s) * 100.0;
                    BiddingReportData reportData = BiddingReportHelper.buildWinReport("iqy", (UnionRewardVideoAd) o, (UnionRewardVideoAd) o2);
                    // When the helper names a source, its report cpm replaces the price and is
                    // written back into o2's AdInfo. For example, a report cpm of 4.5 gives 450.0
                    // and cpmCreate "4.5".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        newRealReportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) o2).getAdInfo().cpmCreate = "" + newRealReportPrice / 100.0;
                        ((UnionRewardVideoAd) o2).getAdInfo().sourceCreate = reportData.getSource();
                    }
                } else {
                    // If there is no reward-ad competitor, the slot's average cpm times 100 is
                    // used instead.
                    newRealReportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                BLogger.d("UAD_LOG", "iqy竞价win:" + ((UnionRewardVideoAd) o).getAdInfo().ecpm + " second:" + newRealReportPrice, true);
                // The computed price goes only into the log line above. The comparison report
                // receives o's AdInfo and o2 itself.
                AdEventReporter.reportBiddingCompare("iqy", slotId, ((UnionRewardVideoAd) o).getAdInfo(), o2, "third_bidding_win");
            } else if (o instanceof UnionFullScreenVideoAd) {
                if (o == null || ((UnionFullScreenVideoAd) o).getAdInfo() == null) {
                    return;
                }
                // Starts from the checker's default cpm. A full-screen competitor that has an
                // AdInfo overrides it with its own cpm.
                double newReportPrice = AdCacheChecker.getDefaultCpm() * 100.0;
                if (o2 != null && o2 instanceof UnionFullScreenVideoAd) {
                    if (((UnionFullScreenVideoAd) o2).getAdInfo() != null) {
                        newReportPrice = Double.parseDouble(((UnionFullScreenVideoAd) o2).getAdInfo().cpm) * 100.0;
                    }
                }
                // A zero or negative price, for example from a competitor cpm of "0", falls back
                // to the slot's average cpm times 100.
                if (newReportPrice <= 0) {
                    newReportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                BLogger.d("UAD_LOG", "iqy full win:" + ((UnionFullScreenVideoAd) o).getAdInfo().ecpm + " second:" + newReportPrice, true);
                AdEventReporter.reportBiddingCompare("iqy", slotId, ((UnionFullScreenVideoAd) o).getAdInfo(), o2, "third_bidding_win");
            }
        } catch (Exception e) {
            // A NumberFormatException from a non-numeric cpm or a ClassCastException from a
            // mismatched type ends up here and is reported with the "win" event name.
            BLogger.e("UAD_LOG", "iqy win error:" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("iqy", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Reports that the iqy ad o lost to o2. The branch is chosen when either argument is of the
     * matching type, so o may be null when only the winner is known.
     */
    public static void reportLoss(long slotId, Object o, Object o2) {
        try {
            if (o instanceof UnionRewardVideoAd || o2 instanceof UnionRewardVideoAd) {
                double newReportPrice;
                // On a loss the price comes from iqy's own ad o, not from the competitor. "1" is
                // again replaced by the lowest cpm of o's slot.
                if (o != null && ((UnionRewardVideoAd) o).getAdInfo() != null) {
                    AdInfo finalAdInfo = ((UnionRewardVideoAd) o).getAdInfo();
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(finalAdInfo.slotId);
                    String s = "1".equals(finalAdInfo.cpm) ? String.valueOf(lowestCpm) : finalAdInfo.cpm;
                    // For example, cpm "2.8" gives q = 2.8 and a price of 280.0.
                    double q = Double.parseDouble(s);
                    newReportPrice = q * 100.0;
                    BiddingReportData reportData = BiddingReportHelper.buildLossReport("iqy", (UnionRewardVideoAd) o, (UnionRewardVideoAd) o2);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        // As on a win, a named source overrides the price and is stored in o2's
                        // AdInfo as cpmCreate and sourceCreate.
                        newReportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) o2).getAdInfo().cpmCreate = "" + newReportPrice / 100.0;
                        ((UnionRewardVideoAd) o2).getAdInfo().sourceCreate = reportData.getSource();
                        BLogger.d("UAD_LOG", "iqy loss:" + newReportPrice, true);
                    }
                    BLogger.d("UAD_LOG", "iqy loss reportPrice:" + newReportPrice, true);
                    AdEventReporter.reportBiddingCompare("iqy", slotId, finalAdInfo, o2, "third_bidding_loss");
                } else {
                    // When o carries no AdInfo, only the case of an absent o with a present o2 is
                    // reported, with a null AdInfo. The average cpm appears only in the log.
                    if (o == null && o2 != null) {
                        BLogger.d("UAD_LOG", "iqy loss avg:" + AdTool.getAdTool().getAdxManager().getAvgCpm(slotId), true);
                        AdEventReporter.reportBiddingCompare("iqy", slotId, null, o2, "third_bidding_loss");
                    }
                }
            } else if (o instanceof UnionFullScreenVideoAd || o2 instanceof UnionFullScreenVideoAd) {
                // Defaults to the default cpm. If o has an AdInfo, the price is replaced by its
                // cpm, with "1" again mapped to the lowest cpm.
                double newReportPrice = AdCacheChecker.getDefaultCpm() * 100.0;
                AdInfo finalAdInfo = null;
                if (o != null && ((UnionFullScreenVideoAd) o).getAdInfo() != null) {
                    finalAdInfo = ((UnionFullScreenVideoAd) o).getAdInfo();
                    // Unlike the reward branch, the lowest cpm here is looked up by the slotId
                    // argument.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(slotId);
                    String s = "1".equals(finalAdInfo.cpm) ? String.valueOf(lowestCpm) : finalAdInfo.cpm;
                    newReportPrice = Double.parseDouble(s);
                    newReportPrice = newReportPrice * 100.0;
                }
                // A price of zero or less falls back to the average cpm times 100.
                if (newReportPrice <= 0) {
                    newReportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                // Without an AdInfo from o, a new one is built that carries only the price scaled
                // back down. For example, an average of 3.2 becomes 320.0 and then cpm "3.2".
                if (finalAdInfo == null) {
                    finalAdInfo = new AdInfo();
                    finalAdInfo.cpm = "" + newReportPrice / 100.0;
                }
                AdEventReporter.reportBiddingCompare("iqy", slotId, finalAdInfo, o2, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "iqy loss error:" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("iqy", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the SDK once per successful init. An empty appId or an earlier success returns
     * immediately, and the result is reported through AdEventReporter.reportAdInit.
     */
    public static void init(final Context context, final String appId, boolean isDebug) {
        try {
            // The flag is set only inside the async success callback. A second call made before
            // that callback runs passes this check.
            if (TextUtils.isEmpty(appId) || sdkInitialized) {
                return;
            }
            // The config carries the app id, the debug flag and a QyCustomMade whose getters
            // supply device identifiers from GlobalConfig.
            QySdk.init(context, QySdkConfig.newAdConfig()
                    .appId(appId)
                    .debug(isDebug)
                    .qyCustomMade(new QyCustomMade() {
                        @Override
                        public boolean alist() {
                            // Returns the inverse of the ADX manager's forbid-permission flag.
                            return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                        }

                        @Override
                        public String getOaid() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public String getDevAndroidId() {
                            return GlobalConfig.getAndroidId();
                        }

                        @Override
                        public String getDevMac() {
                            return GlobalConfig.getMac();
                        }

                        @Override
                        public String getDevImei() {
                            return GlobalConfig.getImei();
                        }

                        @Override
                        public boolean isCanUsePhoneMacAddress() {
                            // This flag and the three below all return false, while the getters
                            // above still hand over the GlobalConfig values.
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneIMEI() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneWifiSSID() {
                            return false;
                        }

                        @Override
                        public boolean isCanUsePhoneAndroidId() {
                            return false;
                        }
                    })
                    .build(), new QySdk.InitCallBack() {

                @Override
                public void success() {
                    // Enables both loaders, and a success is reported with code 1.
                    sdkInitialized = true;
                    BLogger.d("UAD_LOG", "iqySDK初始化成功", true);
                    AdEventReporter.reportAdInit("iqy", 1, "");
                }

                @Override
                public void fail(int i, String s) {
                    // The SDK's own error code and message are forwarded unchanged. sdkInitialized
                    // stays false.
                    AdEventReporter.reportAdInit("iqy", i, s);
                    BLogger.e("UAD_LOG", "iqySDK初始化失败" + i + ":" + s, true);
                }
            });
        } catch (final Exception e) {
            // A synchronous exception from init is reported with code 0, and a null message
            // becomes an empty string.
            AdEventReporter.reportAdInit("iqy", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "iqySDK初始化失败:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Requests one full-screen ad for slot. The result or error goes to adRequest.callback for
     * buffered requests and to fullScreenListener otherwise. A null adRequest is ignored without
     * any report.
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final AdRequest adRequest) {
        if (adRequest == null) {
            return;
        }
        // A missing slot or an SDK that has not started fails at once. The listener always gets
        // 60006, and a buffered callback whose onError returns false is told the platform failed.
        if (slot == null || !sdkInitialized) {
            if (adRequest.fullScreenListener != null) {
                adRequest.fullScreenListener.onError(60006, "请求iqy插屏视频广告错误");
            }
            if (adRequest.isBuff && adRequest.callback != null) {
                if (!adRequest.callback.onError(60006, "请求iqy插屏视频广告错误")) {
                    adRequest.callback.onPlatformFailed("iqy");
                }
            }
            if (adRequest.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                // For a non-buffered request, error 60006 is reported while the SDK has not
                // started and 60001 when only the slot is missing, with slot id 0 for a null slot.
                AdEventReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "iqy", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "iqy请求插屏广告错误", true);
            return;
        }
        // Asks for exactly one ad. The slot is registered for bidding under "iqy" before the SDK
        // request goes out.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "iqy请求插屏广告" + slot.getUnitId() + " isBuff:" + adRequest.isBuff);
        AdEventReporter.cacheSlotForBidding(slot, "iqy", adRequest.isBuff);
        if (QySdk.getAdClient() != null) {
            // The native loader is bound to the activity that UnionActivityUtils currently holds.
            // Orientation 0 maps to the SDK value 2 and any other value maps to 1.
            QySdk.getAdClient().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                    .loadFullScreenAd(QyAdSlot.newQyAdSlot()
                            .codeId(slot.getUnitId())
                            .rewardVideoAdOrientation(slot.getOrientation() == 0 ? 2 : 1)
                            .build(), new IQYNative.FullScreenAdListener() {
                        @Override
                        public void onFullScreenAdLoad(IQyFullScreenAd iQyFullScreenAd) {
                            BLogger.d("UAD_LOG", "iqy插屏onFullScreenAdLoad:" + iQyFullScreenAd.getAdExtra());

                            if (adRequest.isBuff) {
                                slot.getSlotId();
                            } else {
                                AdEventReporter.reportAdError(slot.getSlotId(), "iqy", 60008, "");
                            }

                            // The AdInfo takes its ids from the slot and the loaded ad, plus the
                            // request id and the slot's app and web info.
                            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), iQyFullScreenAd);

                            adInfo.requestId = adRequest.requestId;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();

                            try {
                                // With wf switch "2", the price comes from the ad's "price" extra
                                // and is divided by 100. For example, "1234" gives ecpm 1234 and
                                // cpm "12.34". The comma replacement undoes locales that format
                                // decimals with a comma.
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt((String) iQyFullScreenAd.getAdExtra().get("price"));
                                    float p = (float) adInfo.ecpm / 100;
                                    adInfo.cpm = String.format("%.2f", p).replace(",", ".");
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (final Exception e) {
                                BLogger.e("UAD_LOG", "iqy full error:" + e.getMessage());
                            }
                            adInfo.validTime = slot.getValid_time();
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.isFs = slot.getIs_fs();
                            // The response time is measured from the slot's start-fetch timestamp
                            // to the moment the ad is delivered.
                            adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            adInfo.reqCount = slot.getReq_count();
                            adInfo.rtyCn = slot.getRty_cn();
                            adInfo.isForce = slot.isIs_force();
                            adInfo.adOnlineStatus = slot.getAd_online_staus();

                            FullScreenAdResult result = new FullScreenAdResult(adInfo, "iqy");
                            result.iqyFullScreenAd = iQyFullScreenAd;
                            AdEventReporter.reportAdFill(adInfo);

                            // respTime is sent once with the fill report and is then cleared
                            // so the show report does not repeat it.
                            adInfo.respTime = 0;
                            // A non-buffered ad is reported as shown right after the fill report.
                            if (!adRequest.isBuff) {
                                AdEventReporter.reportAdShow(adInfo);
                            }
                            BLogger.d("UAD_LOG", "iqy请求插屏广告成功");
                            // Success goes to the callback only when the request is buffered. An
                            // error, by contrast, goes to any non-null callback, and the listener
                            // is used only when there is no callback.
                            if (adRequest.callback != null && adRequest.isBuff) {
                                adRequest.callback.onResult(result);
                            } else {
                                if (adRequest.fullScreenListener != null) {
                                    adRequest.fullScreenListener.onLoad(result);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            BLogger.e("UAD_LOG", "iqy插屏onError" + errorCode + ":" + error);

                            if (!adRequest.isBuff) {
                                AdEventReporter.reportSlotError(slot, "iqy", errorCode + ":" + error);
                            }

                            BLogger.e("UAD_LOG", "iqy请求插屏广告失败：" + slot.getUnitId() + " error:" + errorCode + ":" + error + " isBuff:" + adRequest.isBuff);
                            if (adRequest.callback != null) {
                                if (!adRequest.callback.onError(errorCode, error)) {
                                    adRequest.callback.onPlatformFailed("iqy");
                                }
                            } else {
                                if (adRequest.fullScreenListener != null) {
                                    adRequest.fullScreenListener.onError(errorCode, error);
                                }
                            }
                        }
                    });
        } else {
            // When the SDK has no ad client, only this log line is written, and no listener or
            // callback is called.
            BLogger.e("UAD_LOG", "iqy插屏还没初始化");
        }
    }

    /**
     * Mirrors loadFullScreenAd for reward video, with its own error texts and listener and a cache
     * check before the request.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequest adRequest) {
        if (adRequest == null) {
            return;
        }
        if (slot == null || !sdkInitialized) {
            if (adRequest.rewardListener != null) {
                adRequest.rewardListener.onError(60006, "请求iqy激励视频广告错误");
            }
            if (adRequest.isBuff && adRequest.callback != null) {
                if (!adRequest.callback.onError(60006, "请求iqy激励视频广告错误")) {
                    adRequest.callback.onPlatformFailed("iqy");
                }
            }
            if (adRequest.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "iqy", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "iqy请求激励视频广告错误：60006", true);
            return;
        }
        // A buffered request is dropped with error 60007 when the checker already holds a cached
        // ad for this unit id. The full-screen loader has no such check.
        if (adRequest.isBuff && AdCacheChecker.isCached(slot.getUnitId())) {
            String msg = slot.getUnitId() + "广告位已经存在缓存";
            if (adRequest.callback != null) {
                if (!adRequest.callback.onError(60007, msg)) {
                    adRequest.callback.onPlatformFailed("iqy");
                }
            }
            return;
        }
        slot.setAdCount(1);
        AdEventReporter.cacheSlotForBidding(slot, "iqy", adRequest.isBuff);
        // The log flag is the inverse of isBuff, so buffered requests log with it off.
        BLogger.d("UAD_LOG", "iqy请求激励视频广告unitId:" + slot.getUnitId() + " wf:" + slot.getWf_switch(), !adRequest.isBuff);
        if (QySdk.getAdClient() != null) {
            QySdk.getAdClient().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                    .loadRewardVideoAd(QyAdSlot.newQyAwardAdSlot()
                            .codeId(slot.getUnitId())
                            .rewardVideoAdOrientation(slot.getOrientation() == 0 ? 2 : 1)
                            .build(), new IQYNative.RewardVideoAdListener() {
                        @Override
                        public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
                            BLogger.d("UAD_LOG", "iqy激励onRewardVideoAdLoad" + iQyRewardVideoAd.getAdExtra() + " getAdId:" + iQyRewardVideoAd.getAdId() + " isValid:" + iQyRewardVideoAd.isValid());

                            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), iQyRewardVideoAd);

                            adInfo.requestId = adRequest.requestId;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();

                            try {
                                // The same price rule as the full-screen path: with wf switch "2",
                                // the "price" extra divided by 100, formatted to two decimals.
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = Integer.parseInt((String) iQyRewardVideoAd.getAdExtra().get("price"));
                                    float p = (float) adInfo.ecpm / 100;
                                    adInfo.cpm = String.format("%.2f", p).replace(",", ".");
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (final Exception e) {
                                BLogger.e("UAD_LOG", "cpm error:" + e.getMessage());
                            }
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            adInfo.reqCount = slot.getReq_count();
                            adInfo.rtyCn = slot.getRty_cn();
                            adInfo.isForce = slot.isIs_force();
                            adInfo.adOnlineStatus = slot.getAd_online_staus();

                            BiddingRewardVideoAd result = new BiddingRewardVideoAd(adInfo, "iqy");
                            result.iqyRewardVideoAd = iQyRewardVideoAd;
                            AdEventReporter.reportAdFill(adInfo);

                            adInfo.respTime = 0;
                            if (!adRequest.isBuff) {
                                AdEventReporter.reportAdShow(adInfo);
                            }
                            BLogger.d("UAD_LOG", "iqy请求激励视频广告成功", !adRequest.isBuff);
                            // A buffered success goes to the callback with the
                            // BiddingRewardVideoAd that wraps the SDK ad. Otherwise it goes to
                            // rewardListener.
                            if (adRequest.callback != null && adRequest.isBuff) {
                                adRequest.callback.onResult(result);
                            } else {
                                if (adRequest.rewardListener != null) {
                                    adRequest.rewardListener.onLoad(result);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            BLogger.d("UAD_LOG", "iqy激励onError " + errorCode + ":" + error);

                            if (!adRequest.isBuff) {
                                AdEventReporter.reportSlotError(slot, "iqy", errorCode + ":" + error);
                            }

                            // Any non-null callback takes the error, even for a non-buffered
                            // request. When its onError returns false, onPlatformFailed("iqy")
                            // follows.
                            if (adRequest.callback != null) {
                                if (!adRequest.callback.onError(errorCode, error)) {
                                    adRequest.callback.onPlatformFailed("iqy");
                                }
                            } else {
                                if (adRequest.rewardListener != null) {
                                    adRequest.rewardListener.onError(errorCode, error);
                                }
                            }
                        }
                    });
        } else {
            BLogger.e("UAD_LOG", "iqy激励还没初始化");
        }
    }

}
