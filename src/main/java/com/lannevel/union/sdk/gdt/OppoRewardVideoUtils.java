/*
 * Wraps the OPPO mobile ad SDK for reward video ads: init starts the SDK once, and loadRewardVideo
 * then loads one ad per slot. loadRewardVideo builds an AdInfo from the slot settings and the SDK
 * price on success. It passes SDK playback events on to the ad's interaction listener and to
 * AdEventReporter. The two notification methods report the bidding outcome back to the SDK in
 * cents. Shared static state is the initialized flag that gates loading and exit, one
 * videoStartTime used by every loaded ad, and a lazily created map of clicked download ads.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

/**
 * OPPO 激励视频广告工具
 */
public final class OppoRewardVideoUtils {
    /**
     * Becomes true in either init callback, so it stays false only until the SDK answers; while
     * false, loads fail at once and exit does nothing.
     */
    private static boolean initialized = false;

    /**
     * Maps a package name to the AdInfo of a clicked download ad; a second ad with the same
     * package replaces the first.
     */
    private static WeakHashMap<String, AdInfo> installListeners;

    /**
     * Loads one OPPO reward video for the slot. Results go to request.callback when bidding,
     * otherwise to request.rewardListener. Returns at once when request is null.
     */
    public static void loadRewardVideo(final UnionAdSlot slot, final AdRequest request) {
        if (request == null) {
            return;
        }

        // Before the SDK init callback has run, every load ends here, as does any load with a null
        // slot; the bidding callback is told first if it is still open.
        if (slot == null || !initialized) {
            AdRequestCallback callback = request.callback;
            if (callback != null && !callback.isFinished())
                callback.onPlatformFailed("op");
            else if (request.rewardListener != null) {
                request.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }

            // Buffered (bidding) requests are not reported; otherwise 60001 is reported when the
            // SDK is ready but the slot is null, and 60006 when the SDK is not ready.
            int errorCode = 60006;
            if (request.isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "vv",
                        initialized ? 60001 : errorCode, "");
            }

            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误" + errorCode, true);
            return;
        }

        // The SDK request always asks for exactly one ad.
        slot.setAdCount(1);

        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + slot.getUnitId(), !request.isBuff);

        // A buffered request for a unit that already has a cached ad loads nothing and only resets
        // its callback.
        if (request.isBuff && AdCacheChecker.isCached(slot.getUnitId())) {
            AdRequestCallback callback = request.callback;
            if (callback != null) {
                callback.reset();
            }
            return;
        }

        AdEventReporter.cacheSlotForBidding(slot, "op", request.isBuff);

        // The SDK ad object is attached at the end of this method, before loadAd, so every
        // listener callback below can read biddingAd.opRewardVideoAd.
        final BiddingRewardVideoAd biddingAd = new BiddingRewardVideoAd(null, "op");
        final IRewardVideoAdListener rewardVideoAdListener = new IRewardVideoAdListener() {

            // Limits the download-start report and the install-listener registration to the first
            // click on this ad.
            private boolean clickRewarded;

            @Override
            public void onAdFailed(String msg) {
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + msg,
                        !request.isBuff);

                if (!request.isBuff) {
                    AdEventReporter.reportSlotError(slot, "op", msg);
                }

                AdRequestCallback callback = request.callback;
                if (callback != null) {
                    // If the callback does not accept the error, the platform is marked failed for
                    // "op" instead.
                    if (!callback.onError(60007, msg)) {
                        request.callback.onPlatformFailed("op");
                    }
                } else if (request.rewardListener != null) {
                    request.rewardListener.onError(60007, msg);
                }
            }

            @Override
            public void onAdSuccess() {
                // The AdInfo combines slot configuration with the loaded SDK object and is
                // attached to biddingAd before any report uses it.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), biddingAd.opRewardVideoAd);
                adInfo.source = "op";
                adInfo.requestId = request.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();

                try {
                    String cpm;
                    // With wf_switch "2", the SDK price in cents is used, so an ECPM of 1234 gives
                    // ecpm 1234 and cpm "12.34"; the replace keeps a dot when the default locale
                    // formats 12,34.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = biddingAd.opRewardVideoAd.getECPM();
                        cpm = String.format("%.2f", biddingAd.opRewardVideoAd.getECPM() / 100f).replace(",", ".");
                    } else {
                        cpm = slot.getCpm();
                    }
                    adInfo.cpm = cpm;
                } catch (Exception e) {
                    // If pricing throws, cpm stays unset but the fill reports below still run.
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // For example, a fetch started 800 ms ago gives respTime 800.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                biddingAd.setAdInfo(adInfo);

                AdEventReporter.reportAdFill(adInfo);
                // respTime is cleared after the fill report so that later reports from the
                // same AdInfo do not repeat it.
                adInfo.respTime = 0;

                // Only non-buffered loads count as shown at load time.
                if (!request.isBuff) {
                    AdEventReporter.reportAdShow(adInfo);
                }
                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !request.isBuff);

                AdRequestCallback callback = request.callback;
                if (callback != null && request.isBuff) {
                    callback.onResult(biddingAd);
                } else if (request.rewardListener != null) {
                    request.rewardListener.onLoad(biddingAd);
                }
            }

            @Override
            public void onAdFailed(int code, String msg) {
            }

            @Override
            public void onAdClick(long interactTime) {
                if (biddingAd.getAdInteractionListener() != null) {
                    biddingAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportAdClick(biddingAd.getAdInfo());

                // Download ads register their package name so the install can later be matched to
                // this AdInfo.
                if (biddingAd.getAdInfo() != null && biddingAd.getAdInfo().isApp && !clickRewarded) {
                    AdEventReporter.reportDownloadStart(biddingAd.getAdInfo());
                    addInstallListener(biddingAd.getAdInfo().packageName, biddingAd.getAdInfo());
                    clickRewarded = true;
                }
            }

            @Override
            public void onVideoPlayStart() {
                // videoStartTime is static, so the exposure time reported on close is measured
                // from the latest play start of any OPPO reward ad.
                videoStartTime = System.currentTimeMillis();
                AdEventReporter.reportAdImpress(biddingAd.getAdInfo());
                if (biddingAd.getAdInteractionListener() != null) {
                    biddingAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onVideoPlayError(String msg) {
                AdEventReporter.reportAdError(slot.getSlotId(), "op", 60009, msg);
                if (biddingAd.getAdInteractionListener() != null) {
                    biddingAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onVideoPlayClose(long playTime) {
                // Any exception here is swallowed, so the later reports and the preload are
                // skipped once an earlier step throws.
                try {
                    FeedDialogUtils.showAgainDialog(biddingAd.getAdInteractionListener(),
                            biddingAd.getAdInfo());
                    AdEventReporter.reportAdClose(biddingAd.getAdInfo());
                    AdEventReporter.reportAdExposure(biddingAd.getAdInfo(),
                            System.currentTimeMillis() - videoStartTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId="
                            + slot.getSlotId());
                    SlotFiller.preloadBiddingSlots(biddingAd.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onLandingPageClose() {
                // Closing the landing page runs the same close, exposure and preload sequence as
                // closing the video.
                try {
                    FeedDialogUtils.showAgainDialog(biddingAd.getAdInteractionListener(),
                            biddingAd.getAdInfo());
                    AdEventReporter.reportAdClose(biddingAd.getAdInfo());
                    AdEventReporter.reportAdExposure(biddingAd.getAdInfo(),
                            System.currentTimeMillis() - videoStartTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId="
                            + slot.getSlotId());
                    SlotFiller.preloadBiddingSlots(biddingAd.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onReward(Object... args) {
                AdEventReporter.reportAdReward(biddingAd.getAdInfo());
                if (biddingAd.getAdInteractionListener() != null) {
                    // The second argument is 2 when AdPreloader.advancedReward is set and 1
                    // otherwise.
                    biddingAd.getAdInteractionListener().onRewardVerify(true,
                            AdPreloader.advancedReward ? 2 : 1,
                            3000,
                            "");
                }
            }

            @Override
            public void onVideoPlayComplete() {
                AdEventReporter.reportAdComplete(biddingAd.getAdInfo());
                if (biddingAd.getAdInteractionListener() != null) {
                    biddingAd.getAdInteractionListener().onVideoComplete();
                }
            }
        };

        // The ad is bound to the current non-ad activity, and the listener above receives all of
        // its load and playback events.
        biddingAd.opRewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), rewardVideoAdListener);
        // The SDK fetch is limited to 2000 ms, after which the result arrives through onAdFailed
        // or onAdSuccess.
        RewardVideoAdParams requestParams = new RewardVideoAdParams.Builder().setFetchTimeout(2000).build();
        biddingAd.opRewardVideoAd.loadAd(requestParams);
    }

    /**
     * Does nothing for a null ad.
     */
    public static void showAd(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null)
            rewardVideoAd.showAd();
    }

    private static long videoStartTime;

    /**
     * Returns without starting the SDK when appId is empty or the SDK has already answered an
     * earlier init.
     */
    public static void init(Context context, String appId, boolean debug) {
        if (TextUtils.isEmpty(appId))
            return;
        if (initialized) return;
        try {
            boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            InitParams.Builder builder = new InitParams.Builder().setDebug(debug);
            // When permissions are forbidden by the ADX manager, the SDK is started with advance
            // model 2.
            if (forbidPerm) {
                builder.setAdvanceModel(2);
            }
            InitParams params = builder.build();
            MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
                @Override
                public void onSuccess() {
                    // Loads can proceed only once this or the failure callback has run.
                    initialized = true;
                    AdEventReporter.reportAdInit("op", 1, "");
                    BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                }

                @Override
                public void onFailed(String msg) {
                    // A failed init also sets initialized, so later loads reach the SDK instead of
                    // failing early.
                    initialized = true;
                    AdEventReporter.reportAdInit("op", 0, msg);
                    BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + msg, true);
                }
            });
        } catch (Exception e) {
            // If building or starting the SDK throws, initialized stays false and a later init
            // call can retry.
            BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    public static void exit() {
        if (!initialized) return;
        try {
            // The SDK exit needs a current non-ad activity; without one, nothing happens, and
            // exceptions are ignored.
            if (UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores an empty package name or a null AdInfo and creates the map on first use.
     */
    public static void addInstallListener(String packageName, AdInfo adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null)
            return;
        if (installListeners == null)
            installListeners = new WeakHashMap<>();
        BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + packageName);
        installListeners.put(packageName, adInfo);
    }

    public static void sendWinNotification(long slotId, Object top1, Object top2) {
        try {
            // Reports only when the winner is a UnionRewardVideoAd that has an AdInfo.
            if (!(top1 instanceof UnionRewardVideoAd) || top1 == null || ((UnionRewardVideoAd) top1).getAdInfo() == null) {
                return;
            }
            BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) top1).getAdInfo().ecpm, true);
            double reportCpm;
            // With no comparable runner-up, the slot's average cpm is reported in cents, so an
            // average of 3 gives 300.
            if (null == top2 || !(top2 instanceof UnionRewardVideoAd)) {
                reportCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
            } else {
                int avgEcpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) top2).getAdInfo().slotId);
                // A runner-up cpm of "1" is replaced by the lowest cpm for its slot before
                // converting, so "5.5" becomes 550.
                String sCpm = "1".equals(((UnionRewardVideoAd) top2).getAdInfo().cpm) ? String.valueOf(avgEcpm) : ((UnionRewardVideoAd) top2).getAdInfo().cpm;
                reportCpm = Double.parseDouble(sCpm) * 100;

                BiddingReportData data = BiddingReportHelper.buildWinReport("op", (UnionRewardVideoAd) top1, (UnionRewardVideoAd) top2);
                // A win report with a source overrides the price and writes the reported price
                // back onto the runner-up's AdInfo in yuan, such as 620 becoming "6.2".
                if (!TextUtils.isEmpty(data.getSource())) {
                    reportCpm = data.getReportCpm() * 100;
                    ((UnionRewardVideoAd) top2).getAdInfo().cpmCreate = "" + reportCpm / 100;
                    ((UnionRewardVideoAd) top2).getAdInfo().sourceCreate = data.getSource();
                }
            }
            BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + reportCpm, true);

            // The price sent to notifyRankWin is reportCpm cut to an int, so 550.7 becomes 550.
            BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) top1).getAdInfo().ecpm, true);
            ((BiddingRewardVideoAd) top1).opRewardVideoAd.notifyRankWin((int) reportCpm);
            AdEventReporter.reportBiddingCompare("op", slotId, ((UnionRewardVideoAd) top1).getAdInfo(), top2, "third_bidding_win");
        } catch (Exception e) {
            // Any exception, including a cpm string that cannot be parsed, is reported as a
            // bidding error instead of being thrown.
            AdEventReporter.reportThirdBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    public static void sendLossNotification(long slotId, Object top1, Object top2) {
        try {
            // Returns only when neither argument is a UnionRewardVideoAd.
            if (!(top1 instanceof UnionRewardVideoAd) && !(top2 instanceof UnionRewardVideoAd))
                return;
            String win_bidder = "other";
            // When a winner with AdInfo exists, its cpm in cents is sent with notifyRankLoss using
            // reason 1, and top2 is treated as the OPPO ad that lost.
            if (null != top1 && ((UnionRewardVideoAd) top1).getAdInfo() != null) {
                int avgEcpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) top1).getAdInfo().slotId);
                String sCpm = "1".equals(((UnionRewardVideoAd) top1).getAdInfo().cpm) ? String.valueOf(avgEcpm) : ((UnionRewardVideoAd) top1).getAdInfo().cpm;
                double reportCpm = Double.parseDouble(sCpm) * 100;
                // The winner's source maps "gdt" to "ylh" and "ks" to "kuai"; any other source is
                // sent as "other".
                win_bidder = "gdt".equals(((UnionRewardVideoAd) top1).getAdInfo().source) ? "ylh" : "ks".equals(((UnionRewardVideoAd) top1).getAdInfo().source) ? "kuai" : "other";
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + reportCpm + " win_bidder=" + win_bidder, true);

                BiddingReportData data = BiddingReportHelper.buildLossReport("op", (UnionRewardVideoAd) top1, (UnionRewardVideoAd) top2);
                // A loss report with a source replaces both the price and the bidder name, keeping
                // the previous name when its source is neither "gdt" nor "ks".
                if (!TextUtils.isEmpty(data.getSource())) {
                    reportCpm = data.getReportCpm() * 100;
                    win_bidder = "gdt".equals((data.getSource())) ? "ylh" : "ks".equals(data.getSource()) ? "kuai" : win_bidder;
                    ((UnionRewardVideoAd) top2).getAdInfo().cpmCreate = "" + reportCpm / 100;
                    ((UnionRewardVideoAd) top2).getAdInfo().sourceCreate = data.getSource();
                    BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + reportCpm + " win_bidder2=" + win_bidder, true);
                }

                ((BiddingRewardVideoAd) top2).opRewardVideoAd.notifyRankLoss(1, win_bidder, (int) reportCpm);
                AdEventReporter.reportBiddingCompare("op", slotId, ((UnionRewardVideoAd) top1).getAdInfo(), top2, "third_bidding_loss");
            } else if (null == top1 && top2 != null) {
                // With no winner, the average cpm is converted to cents at the call, so an average
                // of 2.5 sends 250 with bidder "other".
                double reportCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + reportCpm + " win_bidder=onLine", true);
                ((BiddingRewardVideoAd) top2).opRewardVideoAd.notifyRankLoss(1, win_bidder, (int) (reportCpm * 100));
                AdEventReporter.reportBiddingCompare("op", slotId, null, top2, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Errors are logged and reported, and none are passed to the caller.
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
