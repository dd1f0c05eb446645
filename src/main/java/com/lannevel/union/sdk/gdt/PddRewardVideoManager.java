/*
 * Wraps a third-party reward video SDK (ULinkSdk and RewardVideoAD) for the union ad layer.
 * initSdk must succeed once before loadRewardVideo will request anything. A load creates a
 * BiddingRewardVideoAd, and when the SDK reports a waterfall or bidding fill, that ad's AdInfo is
 * built from the UnionAdSlot. Playback callbacks go to the ad's interaction listener and to
 * AdEventReporter, while showRewardVideo only starts playback. After an auction,
 * sendWinNotification or sendLossNotification pass the SDK a price in cents and report the
 * comparison, and every load shares the static init flag, last show time and click cache.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.stat.boxtracker.util.DeviceUtil;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.xunmeng.amiibo.AdvertParam;
import com.xunmeng.amiibo.CloseType;
import com.xunmeng.amiibo.ULinkSdk;
import com.xunmeng.amiibo.rewardvideo.RewardVideoAD;
import com.xunmeng.amiibo.rewardvideo.RewardVideoADListener;
import com.xunmeng.amiibo.rewardvideo.RewardVideoAdLoadListener;

import java.util.WeakHashMap;

public final class PddRewardVideoManager {
    /**
     * Set only after ULinkSdk.init returns and never cleared, so later initSdk calls return early
     * and loadRewardVideo refuses to load while it is false.
     */
    private static boolean sdkInitialized;

    /**
     * Holds the AdInfo of clicked app ads keyed by requestId, created lazily by cacheAdInfo; with
     * weak keys, an entry can drop out once nothing else references its key string.
     */
    private static WeakHashMap<String, AdInfo> adInfoCache;

    /**
     * Written by whichever ad last fired onADShow and read in onADDismissed to work out exposure
     * time, so a show of any ad resets it.
     */
    private static long lastShowTime;

    /**
     * ad1 is this platform's winning ad, i is the request id and ad2 is the runner-up or null.
     * Nothing runs unless ad1 is a UnionRewardVideoAd with an AdInfo, and ad1 is later cast to
     * BiddingRewardVideoAd to reach the SDK object. Any exception from parsing, casting or a null
     * is caught and reported as a third-party bidding error rather than thrown.
     */
    public static void sendWinNotification(long i, Object ad1, Object ad2) {
        try {
            if (ad1 instanceof com.lannevel.union.sdk.UnionRewardVideoAd && ad1 != null && ((UnionRewardVideoAd) ad1).getAdInfo() != null) {
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification ecpm=" + ((UnionRewardVideoAd) ad1).getAdInfo().ecpm, true);
                double reportPrice;
                if (ad2 != null && ad2 instanceof com.lannevel.union.sdk.UnionRewardVideoAd) {
                    // The lowest CPM is looked up before it is known whether the rival's cpm is
                    // "1", so it is fetched even when it goes unused.
                    int adsenseCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ad2).getAdInfo().slotId);
                    // A cpm of "1" means the ADX lowest CPM for the rival's slotId is
                    // used instead. The value is in currency units and is multiplied by 100 into
                    // cents, e.g. "8.5" gives 850. A non-numeric cpm throws and lands in the
                    // catch below.
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) ad2).getAdInfo().cpm) ? String.valueOf(adsenseCpm) : ((UnionRewardVideoAd) ad2).getAdInfo().cpm) * 100;
                    BiddingReportData biddingReportData = BiddingReportHelper.buildWinReport("pdd", (UnionRewardVideoAd) ad1, (UnionRewardVideoAd) ad2);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        // When the report helper names a source, its CPM replaces the price worked
                        // out above. The rival's cpmCreate is written back in currency units, e.g.
                        // 850 cents gives "8.5".
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) ad2).getAdInfo().cpmCreate = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) ad2).getAdInfo().sourceCreate = biddingReportData.getSource();
                    }
                } else {
                    // With no rival ad, the ADX average CPM for request i is scaled to cents, e.g.
                    // 6.2 gives 620.
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(i)*100;
                }
                BLogger.d("UAD_BIDDING_LOG", "pdd \u7ade\u4ef7\u6210\u529f\uff0c\u7b2c\u4e8c\u9ad8 reportPrice=" + reportPrice, true);
                BLogger.d("UAD_BIDDING_LOG", "pdd sendWinNotification setPrice=" + ((UnionRewardVideoAd) ad1).getAdInfo().ecpm, true);
                ((BiddingRewardVideoAd) ad1).pddRewardVideoAd.notifyWinPrice((int) (reportPrice));
                // ad2 is passed as given, so the compare event carries null when there was no
                // rival.
                AdEventReporter.reportBiddingCompare("pdd", i, ((UnionRewardVideoAd) ad1).getAdInfo(), ad2, "third_bidding_win");
            }
        } catch (Exception e) {
            AdEventReporter.reportThirdBiddingError("pdd", i, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * appid must be two non-empty ids joined by "&". "a&" splits to one part and silently does
     * nothing, with no init report, while "&b" gives two parts and reaches the empty-id branch.
     * context is cast to Application, so any other Context throws ClassCastException, which is
     * caught and reported as a failed init.
     */
    public static void initSdk(Context context, String appid, boolean bidding) {
        if (TextUtils.isEmpty(appid) || sdkInitialized) {
            return;
        }
        try {
            //拼多多sdk初始化
            String[] sz_id = appid.split("&");
            if (sz_id != null && sz_id.length == 2) {
                String app_id =sz_id[0] ;
                String app_id_other = sz_id[1];
                String message;
                if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(app_id_other)) {
                    ULinkSdk.init((Application) context, app_id, app_id_other, bidding);
                    sdkInitialized = true;
                    message = "\u62fc\u591a\u591a\u5e7f\u544aSDK\u521d\u59cb\u5316\u6210\u529f";
                } else {
                    message = "\u62fc\u591a\u591a\u5e7f\u544aSDK\u521d\u59cb\u5316\u5931\u8d25, appKey\u4e0d\u80fd\u4e3a\u7a7a";
                }

                BLogger.d("UAD_LOG", message, true);
                // Reports 1 only when ULinkSdk.init returned, and reports 0 for the empty-id
                // branch.
                AdEventReporter.reportAdInit("pdd", sdkInitialized ? 1 : 0, "");
            }
        } catch (Exception e) {
            AdEventReporter.reportAdInit("pdd", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "\u62fc\u591a\u591aSDK\u521d\u59cb\u5316\u5931\u8d25", true);
            e.printStackTrace();
        }
    }

    /**
     * Requests one reward video for slot. A null slot or an uninitialised SDK gives listener error
     * 60001. In bidding mode, an already cached unit only resets the callback. With no current
     * activity, the callback gets onPlatformFailed. Otherwise a single BiddingRewardVideoAd is
     * created first and captured by both listeners, so that same object reaches listener.onLoad
     * and is later used for show and bid notifications.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdRequestCallback callback, final String bidInfo, final boolean bidding) {
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60001, "\u8bf7\u6c42PDD\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            // A missing slot is reported with slot id 0.
            AdEventReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "pdd", 60001, "");
            Log.e("UAD_LOG", "\u8bf7\u6c42PDD\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u9519\u8bef 60001");
            return;
        }
        // Forces one ad per request whatever count the slot carried.
        slot.setAdCount(1);
        //拼多多展示一个广告位
        BLogger.d("UAD_LOG", "\u8bf7\u6c42PDD\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a unitId=" + slot.getUnitId(), !bidding);
        // A bidding request for a unit AdCacheChecker already holds is skipped, and the callback
        // is reset as it would be after a fill.
        if (bidding && AdCacheChecker.isCached(slot.getUnitId())) {
            if (callback != null) {
                callback.reset();
            }
            return;
        }
        AdEventReporter.cacheSlotForBidding(slot, "pdd", bidding);

        // Its AdInfo stays null until a load callback sets it, which is why the playback handlers
        // check getAdInfo() for null.
        final BiddingRewardVideoAd ad = new BiddingRewardVideoAd(null, "pdd");
        // AdvertParam needs the screen size measured from the current activity, so a load with no
        // foreground activity fails as a platform failure.
        if (UnionActivityUtils.getInstance().getCurrentActivity() == null) {
            if (callback != null && !callback.isFinished()) {
                callback.onPlatformFailed("pdd");
            }
            return;
        }
        AdvertParam param = new AdvertParam(slot.getUnitId(), DeviceUtil.getScreenWidth(UnionActivityUtils.getInstance().getCurrentActivity()), DeviceUtil.getScreenHeight(UnionActivityUtils.getInstance().getCurrentActivity()), 1);

        // Each playback event first forwards to the ad's interaction listener if one is set, then
        // reports through AdEventReporter.
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {
            @Override
            public void onADShow() {
                //广告曝光时间戳
                PddRewardVideoManager.lastShowTime = System.currentTimeMillis();
                if (ad.getAdInfo() != null) {
                    // cacheTime is copied onto the AdInfo at show time, so the impression report
                    // built next carries it.
                    ad.getAdInfo().cacheTime = ad.getCacheTime();
                }
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdShow();
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportAdImpress(ad.getAdInfo());

                // Keyboard status checking starts here and stops in onADDismissed.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (ad.getAdInfo() != null) {
                    com.lannevel.union.sdk.hz.ImpressionTracker.trackImpression(ad.getAdInfo().requestId);
                }
            }

            @Override
            public void onADClick() {
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdVideoBarClick();
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportAdClick(ad.getAdInfo());
                // Download start is reported and the AdInfo cached at most once per loaded ad, and
                // only when isApp is set. The click itself is reported every time.
                if (ad.getAdInfo() == null || !ad.getAdInfo().isApp || clicked) {
                    return;
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportDownloadStart(ad.getAdInfo());
                cacheAdInfo(ad.getAdInfo().requestId, ad.getAdInfo());
                clicked = true;
            }

            // One flag per loaded ad, since each load builds its own listener, so repeated clicks
            // start at most one download report.
            private boolean clicked;

            @Override
            public void onADDismissed(CloseType closeType) {
                // Any exception while closing is swallowed so the SDK's dismiss callback never
                // throws, but steps after the failing one are skipped, e.g. keyboard checking
                // would not be stopped.
                try {
                    if (ad.getAdInteractionListener() != null) {
                        ad.getAdInteractionListener().onAdClose();
                    }
                    com.lannevel.union.sdk.report.AdEventReporter.reportAdClose(ad.getAdInfo());
                    // Exposure is the milliseconds since the last onADShow of any ad.
                    com.lannevel.union.sdk.report.AdEventReporter.reportAdExposure(ad.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                    // Closing an ad triggers preloading of bidding slots for the next request.
                    com.lannevel.union.sdk.bidding.SlotFiller.preloadBiddingSlots(ad.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onVideoPlayComplete() {
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onVideoComplete();
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportAdComplete(ad.getAdInfo());
            }

            @Override
            public void onAdLoadError() {
            }

            @Override
            public void onSkippedVideo() {
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onSkippedVideo();
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportAdSkip(ad.getAdInfo());
            }

            @Override
            public void onRewardVerify() {
                if (ad.getAdInteractionListener() != null) {
                    // The reward is always reported as verified with 3000 "coin". The type is 2
                    // when AdPreloader.advancedReward is set, else 1.
                    ad.getAdInteractionListener().onRewardVerify(true, com.lannevel.union.sdk.bidding.AdPreloader.advancedReward ? 2 : 1, 3000, "coin");
                }
                com.lannevel.union.sdk.report.AdEventReporter.reportAdReward(ad.getAdInfo());
            }
        };
        ad.pddRewardVideoAd = new RewardVideoAD(param, 0, rewardVideoADListener);
        // Each success callback builds the AdInfo from the slot, reports the fill, then calls
        // listener.onLoad before callback.reset.
        ad.pddRewardVideoAd.loadRewardVideoAd(new RewardVideoAdLoadListener() {
            @Override
            public void onADLoadSuccessWaterFallCached() {
                // A waterfall fill carries the slot's configured CPM as cpm rather than a
                // price from the SDK.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad.pddRewardVideoAd);
                // bidInfo becomes the requestId, which later keys cacheAdInfo and impression
                // tracking.
                adInfo.requestId = bidInfo;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.cpm = slot.getCpm();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Response time runs from the slot's start fetch time to this callback, e.g. a
                // fetch started 350 ms earlier gives 350.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                ad.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                // respTime is cleared once the fill is reported, so later reports built from
                // this AdInfo do not carry it again.
                adInfo.respTime = 0;
                // Only a waterfall load reports a show at fill time, and bidding loads skip it.
                if (!bidding) {
                    com.lannevel.union.sdk.report.AdEventReporter.reportAdShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(ad);
                }
                BLogger.d("UAD_LOG", "\u8bf7\u6c42PDD\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u6210\u529f", !bidding);
                if (callback != null) {
                    callback.reset();
                }
            }

            @Override
            public void onADLoadSuccessBiddingCached(int price) {
                //拼多多缓存成功返回价格单位是分，不需要再乘以100
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad.pddRewardVideoAd);
                adInfo.requestId = bidInfo;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                // The SDK reports the bidding price in cents, so it is stored as ecpm unchanged.
                // Only cpm is scaled down to currency units.
                adInfo.ecpm = price;
                try {
                    // This turns cents into a two-decimal string, e.g. 1234 becomes "12.34". The
                    // comma replace keeps a dot decimal separator in locales that format 12,34. If
                    // formatting fails, cpm keeps whatever AdInfo.create set.
                    adInfo.cpm = String.format("%.2f", price/100f).replace(",", ".");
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
                ad.setAdInfo(adInfo);
                AdEventReporter.reportAdFill(adInfo);
                // Cleared after the fill report for the same reason as in the waterfall callback.
                adInfo.respTime = 0;
                if (!bidding) {
                    com.lannevel.union.sdk.report.AdEventReporter.reportAdShow(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(ad);
                }
                BLogger.d("UAD_LOG", "\u8bf7\u6c42PDD bidding\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u6210\u529f", !bidding);
                if (callback != null) {
                    callback.reset();
                }
            }

            @Override
            public void onADLoadFailure(@NonNull Exception e) {
                BLogger.e("UAD_LOG", "\u8bf7\u6c42PDD\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u5931\u8d25 " + e.getMessage(), !bidding);
                if (bidding) {
                    e.getMessage();
                } else {
                    com.lannevel.union.sdk.report.AdEventReporter.reportSlotError(slot, "pdd", e.getMessage());
                }
                // The callback takes precedence, and the listener gets error 60007 only when there
                // is no callback or the callback has already finished.
                if (callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("pdd");
                } else if (listener != null) {
                    listener.onError(60007, e.getMessage());
                }
            }

        });
    }

    /**
     * A null ad is ignored, and otherwise playback starts, which drives the RewardVideoADListener
     * callbacks set up at load.
     */
    public static void showRewardVideo(RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            rewardVideoAD.showRewardVideoAd();
        }
    }

    /**
     * An empty key or null adInfo is ignored, and a repeated key replaces the earlier AdInfo.
     */
    public static void cacheAdInfo(final String key, final AdInfo adInfo) {
        if (TextUtils.isEmpty(key) || adInfo == null) {
            return;
        }
        if (adInfoCache == null) {
            adInfoCache = new WeakHashMap<>();
        }
        adInfoCache.put(key, adInfo);
    }

    /**
     * ad2 is this platform's losing ad and ad1 the winner, or null when no named ad won. The price
     * sent to notifyRankLoss is in cents, and the winner label maps source "gdt" to "ylh", "ks" to
     * "kuai" and anything else to "other". Exceptions are logged and reported as a third-party
     * bidding error.
     */
    public static void sendLossNotification(long requestId, Object ad1, Object ad2) {
        try {
            if (ad1 instanceof UnionRewardVideoAd || ad2 instanceof UnionRewardVideoAd) {
                String winBidder = "other";
                double reportPrice;
                if (ad1 != null && ((UnionRewardVideoAd) ad1).getAdInfo() != null) {
                    int adsenseCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ad1).getAdInfo().slotId);
                    reportPrice = Double.parseDouble(("1".equals(((UnionRewardVideoAd) ad1).getAdInfo().cpm) ? String.valueOf(adsenseCpm) : ((UnionRewardVideoAd) ad1).getAdInfo().cpm)) * 100;
                    // For example, a winner whose source is "ks" is named "kuai", while any
                    // unmapped source stays "other".
                    winBidder = "gdt".equals(((UnionRewardVideoAd) ad1).getAdInfo().source) ? "ylh" : ("ks".equals(((UnionRewardVideoAd) ad1).getAdInfo().source) ? "kuai" : winBidder);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                    BiddingReportData biddingReportData = BiddingReportHelper.buildLossReport("pdd", (UnionRewardVideoAd) ad1, (UnionRewardVideoAd) ad2);
                    // When the report helper names a source, it replaces both the price and the
                    // winner label, and the loser's cpmCreate is written back in currency units,
                    // e.g. 850 cents gives "8.5".
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        winBidder = "gdt".equals(biddingReportData.getSource()) ? "ylh" : ("ks".equals(biddingReportData.getSource()) ? "kuai" : winBidder);
                        ((UnionRewardVideoAd) ad2).getAdInfo().cpmCreate = reportPrice / 100 + "";
                        ((UnionRewardVideoAd) ad2).getAdInfo().sourceCreate = biddingReportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((BiddingRewardVideoAd) ad2).pddRewardVideoAd.notifyRankLoss(1, winBidder, (int) (reportPrice));
                    AdEventReporter.reportBiddingCompare("pdd", requestId, ((UnionRewardVideoAd) ad1).getAdInfo(), (UnionRewardVideoAd) ad2, "third_bidding_loss");
                } else if (ad1 == null && ad2 != null) {
                    // Here the average CPM stays in currency units and is scaled to cents only in
                    // the notify call, e.g. 5.5 gives 550.
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + reportPrice + " win_bidder=" + "onLine", true);
                    ((BiddingRewardVideoAd) ad2).pddRewardVideoAd.notifyRankLoss(1, "other", (int) (reportPrice * 100));
                    // The compare event has no winner AdInfo in this case.
                    AdEventReporter.reportBiddingCompare("pdd", requestId, null, ad2, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("pdd", requestId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
