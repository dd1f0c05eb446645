/*
 * Wraps one reward video ad from any of several ad networks behind UnionRewardVideoAd, so callers
 * can check validity, read bidding data from AdInfo and show the ad without knowing which network
 * supplied it. Each constructor records the creation time and a source tag. That tag, together
 * with whichever network field is non-null, picks the branch taken in isValid and
 * showRewardVideoAd. Showing is always posted to the main thread. For the adx, tt, ks, hw and iqy
 * branches the class installs its own callbacks, which report events and forward them to the
 * listener set through setUnionRewardAdInteractionListener. showTime is set when the ad appears
 * and is used for the exposure durations reported on close and reward.
 */
package com.lannevel.union.sdk.entity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdListener;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.OppoRewardVideoUtils;
import com.lannevel.union.sdk.gdt.PddRewardVideoManager;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.hz.Ak;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.elravo.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 多渠道激励视频广告封装
 */

public final class BiddingRewardVideoAd implements UnionRewardVideoAd {

    /**
     * No constructor takes these network objects. For ads built with the (AdInfo, String)
     * constructor, the matching public field is assigned directly. While it stays null, that
     * network's branch in isValid and showRewardVideoAd does not match.
     */
    public TTRewardVideoAd ttRewardVideoAd;
    public RewardVideoAD gdtRewardVideoAd;
    public KsRewardVideoAd ksRewardVideoAd;
    public RewardVideoAd opRewardVideoAd;
    public com.baidu.mobads.sdk.api.RewardVideoAd sspRewardVideoAd;
    public com.xunmeng.amiibo.rewardvideo.RewardVideoAD pddRewardVideoAd;
    public RewardedVideoAd noahRewardVideoAd;
    public WindRewardVideoAd sigmobRewardVideoAd;
    public IQyRewardVideoAd iqyRewardVideoAd;
    private RewardAd hwRewardAd;
    /**
     * Source tag used for dispatch. isValid compares it case-sensitively, while showRewardVideoAd
     * uses equalsIgnoreCase.
     */
    private String adSource;
    /**
     * Bidding and reporting metadata. It may be null, and each getter below then falls back to a
     * default ("0", true, -1, "" or null).
     */
    AdInfo adInfo;
    private UnionRewardAdInteractionListener interactionListener;
    private LiquidRewardVideoAd adxRewardVideoAd;
    /**
     * Impression timestamp set by the tt, ks, hw and iqy show callbacks. Close and reward
     * callbacks subtract it from the current time to get exposure time.
     */
    long showTime = 0;
    /**
     * Set once per constructor. It is the base for both the expiry check in isValid and the age
     * returned by getCacheTime.
     */
    private long createTime = 0;

    /**
     * Main-looper handler. showRewardVideoAd and some iqy callbacks post through it, so SDK show
     * calls and listener callbacks run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Huawei ad. It sets the tag "hw", which showRewardVideoAd matches case-insensitively.
     */
    public BiddingRewardVideoAd(RewardAd hwAd, AdInfo info) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "hw";
        this.hwRewardAd = hwAd;
        adInfo = info;
    }

    /**
     * Pangle (tt) ad. The field is cleared after the first show, so the object is used for one
     * display only.
     */
    public BiddingRewardVideoAd(TTRewardVideoAd ttAd, AdInfo info) {
        this.createTime = System.currentTimeMillis();
        adSource = "tt";
        ttRewardVideoAd = ttAd;
        adInfo = info;
    }

    public BiddingRewardVideoAd(KsRewardVideoAd ksAd, AdInfo info) {
        this.createTime = System.currentTimeMillis();
        adSource = "ks";
        ksRewardVideoAd = ksAd;
        adInfo = info;
    }

    /**
     * Used for networks whose ad object is assigned afterwards through a public field. The given
     * string becomes adSource exactly as passed. For example, "smb" selects the Sigmob branches
     * once sigmobRewardVideoAd is set.
     */
    public BiddingRewardVideoAd(AdInfo info, String adxSource) {
        this.createTime = System.currentTimeMillis();
        adSource = adxSource;
        adInfo = info;
    }

    /**
     * The only constructor that sets adxRewardVideoAd. The adx show branch, and getId's adx path,
     * depend on it.
     */
    public BiddingRewardVideoAd(LiquidRewardVideoAd adxAd, AdInfo info) {
        this.createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.adxRewardVideoAd = adxAd;
        this.adInfo = info;
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 10 minutes (10 * 60 * 1000 = 600000 ms), and a validTime of
        // zero or less keeps it. Example: with validTime 0, an ad created at 0 ms is invalid
        // from 600000 ms on, because the comparison is >=.
        long duration = 10 * 60 * 1000L;
        // A positive validTime in AdInfo replaces the default lifetime. For example, validTime
        // 30000 makes the ad expire 30 s after construction.
        if (adInfo != null) {
            if (adInfo.validTime > 0) {
                duration = adInfo.validTime;
            }
        }
        boolean invalid = System.currentTimeMillis() - createTime >= duration;
        if (invalid) {
            return false;
        }
        // After the age check, sources whose SDK exposes a readiness query defer to it. The
        // remaining tags (tt, ks, hw, adx, ssp, pdd) rely on age alone and reach the final true.
        if ("op".equals(adSource) && opRewardVideoAd != null) {
            return opRewardVideoAd.isReady();
        }
        if ("gdt".equals(adSource) && gdtRewardVideoAd != null) {
            return gdtRewardVideoAd.isValid();
        }
        if ("noah".equals(adSource) && noahRewardVideoAd != null) {
            return noahRewardVideoAd.isValid();
        }
        if ("smb".equals(adSource) && sigmobRewardVideoAd != null) {
            return sigmobRewardVideoAd.isReady();
        }
        if ("iqy".equals(adSource) && iqyRewardVideoAd != null) {
            return iqyRewardVideoAd.isValid();
        }
        return true;
    }

    @Override
    public String getCpm() {
        // Without AdInfo the price is "0". Otherwise the string cpm field is used.
        String realCpm = "0";
        if (adInfo != null) {
            realCpm = adInfo.cpm;
        }
        // The test reads adInfo.source, not the adSource tag. Only "adx" and "ctest" switch to the
        // numeric ecpm, converted with String.valueOf.
        if (adInfo != null && ("adx".equals(adInfo.source) || "ctest".equals(adInfo.source))) {
            realCpm = String.valueOf(adInfo.ecpm);
        }
        return realCpm;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        adInfo = info;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public String source() {
        // Returns AdInfo's source, which can differ from the adSource tag used to dispatch show
        // and validity.
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction, truncated by integer division. For example, 61999 ms
        // gives "61".
        long currentTime = System.currentTimeMillis() - createTime;
        return currentTime / 1000 + "";
    }

    @Override
    public boolean isApp() {
        // Defaults to true when there is no AdInfo.
        if (adInfo != null) {
            return adInfo.isApp;
        }
        return true;
    }

    @Override
    public int getProType() {
        // -1 marks that no AdInfo is present.
        if (adInfo != null) {
            return adInfo.proType;
        }
        return -1;
    }

    @Override
    public String getId() {
        // For adx ads the id reported by the adx ad object wins over AdInfo's id. The empty string
        // is returned only when neither is available.
        if ("adx".equalsIgnoreCase(adSource) && adxRewardVideoAd != null) {
            return adxRewardVideoAd.getId();
        }

        if (adInfo != null) {
            return adInfo.id;
        }

        return "";
    }

    @Override
    public int getAdIndex() {
        // 2 when the global AdPreloader.advancedReward flag is set, else 1. Every branch passes
        // the same expression as the second argument of onRewardVerify.
        return AdPreloader.advancedReward ? 2 : 1;
    }

    @Override
    public String getWfSort() {
        // Empty string when there is no AdInfo. Otherwise wfSort is returned as stored.
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener) {
        // The listener is read only when the posted show task runs and is then captured in a final
        // local. Setting it after that task starts does not affect the callbacks of the current
        // display.
        this.interactionListener = interactionListener;
    }

    @Override
    public boolean isClose() {
        // True only when close is exactly "1". Any other value, or no AdInfo, gives false.
        if (adInfo != null) {
            return "1".equals(adInfo.close);
        }
        return false;
    }

    /**
     * 展示广告
     */
    @Override
    public void showRewardVideoAd(final Activity activity) {
        BLogger.d("UAD_LOG", "showRewardVideoAd this.adSource " + adSource);
        // The activity is registered synchronously, before the show work is posted to the main
        // thread.
        UnionActivityUtils.getInstance().setCurrentNotAdActivity(activity);
        // All show work is posted, so this method returns before any SDK show call. The listener
        // and adInfo are read when the task runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isFullScreenVideoAd = false;
                if (adInfo != null) {
                    // Stores the ad's age at show time into AdInfo, so later reports built from
                    // adInfo carry it. The fullScreen flag is only used by the adx branch.
                    adInfo.cacheTime = getCacheTime();
                    isFullScreenVideoAd = adInfo.fullScreen;
                }
                // Counted once per show attempt, before dispatch. This includes attempts that end
                // in the no-show report of the final else.
                UnionRewardAdCountUtils.addRewardAdCount();
                // The adx branch only forwards callbacks to the listener. Unlike the other
                // branches, it makes no AdEventReporter calls and does not set showTime.
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource)) && adxRewardVideoAd != null) {
                    final UnionRewardAdInteractionListener rewardListener = interactionListener;
                    adxRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (rewardListener != null) {
                                rewardListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // Close is not forwarded as onAdClose. The listener and adInfo go to
                            // FeedDialogUtils.showAgainDialog, then bidding slots are preloaded,
                            // as in the tt, ks and hw branches.
                            FeedDialogUtils.showAgainDialog(rewardListener, adInfo);
                            SlotFiller.preloadBiddingSlots(adInfo);
                        }

                        @Override
                        public void onAdClick(int actionType) {
                            if (rewardListener != null) {
                                rewardListener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (rewardListener != null) {
                                rewardListener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onRewardVerify() {
                            if (rewardListener != null) {
                                // Reward amount 0 and an empty name are passed, because this
                                // callback carries no reward details.
                                rewardListener.onRewardVerify(true, AdPreloader.advancedReward ? 2 : 1, 0, "");
                            }
                        }
                    });
                    // isFullScreenVideoAd stays false when adInfo is null.
                    adxRewardVideoAd.showRewardVideoAd(activity, isFullScreenVideoAd);
                } else if ("tt".equalsIgnoreCase(adSource) && ttRewardVideoAd != null) {
                    // Capturing the listener here keeps every callback of this display bound to
                    // the listener present when the show task ran.
                    final UnionRewardAdInteractionListener rewardListener = interactionListener;
                    TTRewardVideoAd rewardVideoAd = ttRewardVideoAd;
                    if (rewardVideoAd != null) {
                        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                AdEventReporter.reportAdImpress(adInfo);
                                // Start of the exposure window. onAdClose and both reward
                                // callbacks subtract this timestamp.
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                // Keyboard status checking starts at impression and is stopped in
                                // onAdClose. The same pairing is used in the ks, hw and iqy
                                // branches.
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (null != adInfo) {
                                    Ak.c(adInfo.adnCode);
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdEventReporter.reportAdClick(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                AdEventReporter.reportAdClose(adInfo);
                                // Exposure is the time from impression to close. For example,
                                // shown at 1000 ms and closed at 31000 ms reports 30000.
                                long exposureTime = System.currentTimeMillis() - showTime;
                                AdEventReporter.reportAdExposure(adInfo, exposureTime);
                                FeedDialogUtils.showAgainDialog(rewardListener, adInfo);
                                //preload reward video
                                SlotFiller.preloadBiddingSlots(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoComplete() {
                                AdEventReporter.reportAdComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoError() {
                                if (rewardListener != null) {
                                    rewardListener.onVideoError();
                                }
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                                // This callback only reports an "ad_old_reward" event and does not
                                // notify the listener. The listener learns of the reward through
                                // onRewardArrived with rewardType 0.
                                long exposureTime = System.currentTimeMillis() - showTime;
                                Map<String, String> eventMap = AdEventReporter.buildAdParams(adInfo);
                                eventMap.put("exposureTime", String.valueOf(exposureTime));
                                eventMap.put("rewardAmount", String.valueOf(rewardAmount));
                                eventMap.put("rewardVerify", String.valueOf(rewardVerify));
                                // String.valueOf turns a null rewardName into the text "null",
                                // while errorMsg is stored as given.
                                eventMap.put("rewardName", String.valueOf(rewardName));
                                eventMap.put("errorCode", String.valueOf(errorCode));
                                eventMap.put("errorMsg", errorMsg);
                                ReportHandler.onEvent("ad_old_reward", eventMap);
                            }

                            @Override
                            public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo) {
                                long exposureTime = System.currentTimeMillis() - showTime;
                                // Only rewardType 0 sets the global rewardArrived flag, reports
                                // "ad_reward" and notifies the listener. Any other type only
                                // reports "ad_reward_advanced" and leaves the listener untouched.
                                if (rewardType == 0) {
                                    AdPreloader.rewardArrived = true;
                                    Map<String, String> eventMap = AdEventReporter.buildAdParams(adInfo);
                                    eventMap.put("exposureTime", String.valueOf(exposureTime));
                                    eventMap.put("rewardType", String.valueOf(rewardType));
                                    eventMap.put("rewardVerify", String.valueOf(rewardVerify));
                                    eventMap.put("extraInfo", JsonUtils.getJson(extraInfo));
                                    ReportHandler.onEvent("ad_reward", eventMap);

                                    // Click-view tips are removed only for ads whose AdInfo
                                    // interactionType is 3.
                                    if (adInfo != null && adInfo.interactionType == 3) {
                                        ViewUtils.removeClickViewTips();
                                    }

                                    if (rewardListener != null) {
                                        // The listener receives the SDK's rewardVerify flag, the
                                        // shared index value, and a fixed 3000 as the amount
                                        // argument.
                                        rewardListener.onRewardVerify(rewardVerify, AdPreloader.advancedReward ? 2 : 1, 3000, "");
                                    }
                                } else {
                                    Map<String, String> eventMap = AdEventReporter.buildAdParams(adInfo);
                                    eventMap.put("exposureTime", String.valueOf(exposureTime));
                                    eventMap.put("rewardType", String.valueOf(rewardType));
                                    eventMap.put("rewardVerify", String.valueOf(rewardVerify));
                                    eventMap.put("extraInfo", JsonUtils.getJson(extraInfo));
                                    ReportHandler.onEvent("ad_reward_advanced", eventMap);
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdEventReporter.reportAdSkip(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onSkippedVideo();
                                }
                            }
                        });

                        // The download listener is attached only for download-type ads. Other
                        // interaction types get no download reporting.
                        if (ttRewardVideoAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                                // The SDK calls onDownloadActive repeatedly with progress. These
                                // flags make download start and finish each reported at most once
                                // per listener.
                                private boolean downloadFinished;
                                private boolean downloadStarted;

                                @Override
                                public void onIdle() {

                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadStarted) {
                                        BLogger.d("UAD_LOG", "头条激励视频广告下载开始");
                                        AdEventReporter.reportDownloadStart(adInfo);
                                        downloadStarted = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                    BLogger.d("UAD_LOG", "头条激励视频广告下载出错");
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                    // On the first finish, install start is reported and an
                                    // install listener is registered under the ad's adnCode.
                                    // Registration is skipped when adInfo is null.
                                    if (!downloadFinished) {
                                        BLogger.d("UAD_LOG", "头条激励视频广告下载完成");
                                        AdEventReporter.reportInstallStart(adInfo);
                                        if (adInfo != null) {
                                            String adnCode = adInfo.adnCode;
                                            BLogger.d("UAD_LOG", "准备安装头条激励视频广告 " + adnCode);
                                            TtAdLoader.addInstallListener(adnCode, adInfo);
                                        }
                                        downloadFinished = true;
                                    }
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                        }
                    }
                    ttRewardVideoAd.showRewardVideoAd(activity);
                    // Clearing the field after showing means a second showRewardVideoAd on this
                    // object no longer matches the tt branch. It falls through to the final else
                    // and reports a no-show.
                    ttRewardVideoAd = null;
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtRewardVideoAd != null) {
                    BLogger.d("UAD_LOG", "GDTHelper.showRewardVideoAd");
                    // Display and callbacks are left to GdtAdHelper; no listener from this class
                    // is attached.
                    GdtAdHelper.showRewardVideoAd(gdtRewardVideoAd);
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    // This branch tests only the tag, not the field, and hands the ssp ad object
                    // to SspAdManager.
                    SspAdManager.showRewardVideo(sspRewardVideoAd);
                } else if ("ks".equalsIgnoreCase(adSource) && ksRewardVideoAd != null) {
                    KsRewardVideoAd rewardVideoAd = ksRewardVideoAd;
                    // The interaction listener is attached only when the Kuaishou ad reports
                    // itself enabled. Otherwise an error is logged, and the show call after this
                    // if-else runs in either case.
                    if (ksRewardVideoAd != null && ksRewardVideoAd.isAdEnable()) {
                        final UnionRewardAdInteractionListener rewardListener = interactionListener;

                        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            // Set on the first click of an app ad, so the download-start report
                            // and the SDK listener registration happen once per display.
                            private boolean rewardVerified;

                            @Override
                            public void onAdClicked() {
                                AdEventReporter.reportAdClick(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }

                                // Reads adInfo.isApp directly, so this path expects adInfo to be
                                // present.
                                if (adInfo.isApp && !rewardVerified) {
                                    AdEventReporter.reportDownloadStart(adInfo);
                                    KsAdLoader.registerSdkListener(adInfo.adnCode, adInfo);
                                    rewardVerified = true;
                                }
                            }

                            @Override
                            public void onPageDismiss() {
                                AdEventReporter.reportAdClose(adInfo);
                                long exposureTime = System.currentTimeMillis() - showTime;
                                AdEventReporter.reportAdExposure(adInfo, exposureTime);
                                FeedDialogUtils.showAgainDialog(rewardListener, adInfo);
                                //preload reward video
                                SlotFiller.preloadBiddingSlots(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoSkipToEnd(long l) {
                                BLogger.d("UAD", "onVideoSkipToEnd:" + l);
                            }


                            @Override
                            public void onVideoPlayError(int err, int message) {
                                // Reported with code 60009 and the detail "err:message". For
                                // example, err 1 and message 2 give "1:2".
                                AdEventReporter.reportAdError(adInfo.slotId, "ks", 60009, err + ":" + message);
                                if (rewardListener != null) {
                                    rewardListener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdEventReporter.reportAdComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // For Kuaishou the impression, showTime and keyboard check start
                                // at video play start, since no separate show callback is used.
                                AdEventReporter.reportAdImpress(adInfo);
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (null != adInfo) {
                                    Ak.c(adInfo.adnCode);
                                }
                            }

                            @Override
                            public void onRewardStepVerify(int i, int i1) {

                            }

                            @Override
                            public void onRewardVerify() {
                                // Only the no-argument reward callback reports and notifies. The
                                // map and step variants are left empty.
                                AdEventReporter.reportAdReward(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onRewardVerify(true, AdPreloader.advancedReward ? 2 : 1, 0, "");
                                }
                            }

                            @Override
                            public void onRewardVerify(Map<String, Object> extraInfo) {

                            }

                            @Override
                            public void onExtraRewardVerify(int i) {
                            }
                        });

                    } else {
                        BLogger.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
                    }
                    ksRewardVideoAd.showRewardVideoAd(activity, null);
                } else if ("op".equalsIgnoreCase(adSource) && opRewardVideoAd != null) {
                    // OppoRewardVideoUtils handles display; no listener is set here.
                    OppoRewardVideoUtils.showAd(opRewardVideoAd);
                } else if ("hw".equalsIgnoreCase(adSource) && hwRewardAd != null) {
                    RewardAd rewardAd = hwRewardAd;
                    if (rewardAd != null) {
                        final UnionRewardAdInteractionListener rewardListener = interactionListener;
                        // Huawei callbacks map opened to impression, completed to video complete
                        // and closed to the shared close path.
                        rewardAd.setRewardAdListener(new RewardAdListener() {
                            @Override
                            public void onRewardAdLoaded() {
                            }

                            @Override
                            public void onRewardAdClosed() {
                                AdEventReporter.reportAdClose(adInfo);
                                long exposureTime = System.currentTimeMillis() - showTime;
                                AdEventReporter.reportAdExposure(adInfo, exposureTime);
                                FeedDialogUtils.showAgainDialog(rewardListener, adInfo);
                                //preload reward video
                                SlotFiller.preloadBiddingSlots(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onRewarded(Reward reward) {
                                AdEventReporter.reportAdReward(adInfo);
                                if (rewardListener != null) {
                                    // Unlike the other branches, the actual reward amount and name
                                    // from the Huawei Reward object are forwarded.
                                    rewardListener.onRewardVerify(true, AdPreloader.advancedReward ? 2 : 1, reward.getAmount(), reward.getName());
                                }
                            }

                            @Override
                            public void onRewardAdFailedToLoad(int errorCode) {
                                // A load failure reported after show is surfaced to the listener
                                // as a video error.
                                if (rewardListener != null) {
                                    rewardListener.onVideoError();
                                }
                            }

                            @Override
                            public void onRewardAdLeftApp() {
                            }

                            @Override
                            public void onRewardAdOpened() {
                                AdEventReporter.reportAdImpress(adInfo);
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (null != adInfo) {
                                    Ak.c(adInfo.adnCode);
                                }
                            }

                            @Override
                            public void onRewardAdCompleted() {
                                AdEventReporter.reportAdComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onRewardAdStarted() {
                            }
                        });
                    }
                    hwRewardAd.show(activity);
                } else if ("pdd".equalsIgnoreCase(adSource) && pddRewardVideoAd != null) {
                    // Display is delegated to PddRewardVideoManager with no listener from this
                    // class.
                    PddRewardVideoManager.showRewardVideo(pddRewardVideoAd);
                } else if ("noah".equalsIgnoreCase(adSource) && noahRewardVideoAd != null) {
                    RewardedVideoAd rewardedVideoAd = noahRewardVideoAd;
                    // Validity is rechecked right before showing. An invalid ad is reported as a
                    // no-show with a null AdInfo and the tag "noah".
                    if (rewardedVideoAd != null && rewardedVideoAd.isValid()) {
                        BLogger.d("UAD_LOG", "noah 展示广告");
                        rewardedVideoAd.show(); //展示广告
                    } else {
                        BLogger.d("UAD_LOG", "noah noShowRewardVideoAd");
                        AdEventReporter.reportAdNoShow((AdInfo) null, "noah");
                    }
                } else if ("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobRewardVideoAd != null) {
                    // isReady stays false when the Sigmob object is null, which leads to the
                    // no-show report.
                    boolean isReady = false;
                    WindRewardVideoAd rewardVideoAd = sigmobRewardVideoAd;
                    // This branch requires adInfo in its condition because id and slotId are read
                    // below. This local shadows the field for the rest of the branch.
                    AdInfo adInfo = BiddingRewardVideoAd.this.adInfo;
                    try {
                        if (rewardVideoAd != null) {
                            isReady = rewardVideoAd.isReady();
                        }
                        if (!isReady) {
                            BLogger.d("UAD_LOG", "Sigmob noShowRewardVideoAd:" + adInfo.id);
                            AdEventReporter.reportAdNoShow(adInfo, "smb");
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob reward show...");
                            HashMap<String, String> eventMap = new HashMap<>();
                            // Sigmob receives the AdInfo slotId as scene_id together with a fixed
                            // scene description.
                            eventMap.put("scene_id", String.valueOf(adInfo.slotId));
                            eventMap.put("scene_desc", "看视频奖励");
                            rewardVideoAd.show(eventMap);
                        }

                    } catch (Exception e) {
                        // Exceptions from the readiness check or show are only logged, so the
                        // listener is not told of the failure.
                        BLogger.d("UAD_LOG", "Sigmob reward error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("iqy".equalsIgnoreCase(adSource) && iqyRewardVideoAd != null) {
                    IQyRewardVideoAd rewardVideoAd = iqyRewardVideoAd;
                    if (rewardVideoAd != null) {
                        final UnionRewardAdInteractionListener rewardListener = interactionListener;

                        // iqy callbacks log each event. Close and error are posted to the main
                        // thread rather than called inline.
                        rewardVideoAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                BLogger.d("UAD_LOG", "iqy激励onAdShow");
                                AdEventReporter.reportAdImpress(adInfo);
                                showTime = System.currentTimeMillis();
                                if (rewardListener != null) {
                                    rewardListener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                            }

                            @Override
                            public void onAdClose() {
                                // Any exception raised while reporting close, posting or
                                // preloading is logged, and the callback returns normally.
                                try {
                                    BLogger.d("UAD_LOG", "iqy激励onAdClose");
                                    AdEventReporter.reportAdClose(adInfo);
                                    long exposureTime = System.currentTimeMillis() - showTime;
                                    AdEventReporter.reportAdExposure(adInfo, exposureTime);
                                    // Unlike the other branches, iqy notifies onAdClose directly
                                    // instead of going through FeedDialogUtils.showAgainDialog.
                                    // Posting runs it after this callback finishes.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rewardListener != null) {
                                                rewardListener.onAdClose();
                                            }
                                        }
                                    });
                                    //preload reward video
                                    SlotFiller.preloadBiddingSlots(adInfo);
                                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "iqy激励onAdClose error:" + e.getMessage());
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                BLogger.d("UAD_LOG", "iqy激励onVideoComplete");
                                AdEventReporter.reportAdComplete(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoError(int errorCode, String message) {
                                BLogger.d("UAD_LOG", "iqy激励onVideoError：" + errorCode + "：" + message);
                                // The error is posted so the listener sees it on the main thread,
                                // whatever thread the SDK used.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rewardListener != null) {
                                            rewardListener.onVideoError();
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onAdNextShow() {
                                BLogger.d("UAD_LOG", "iqy激励onAdNextShow");
                            }

                            @Override
                            public void onAdClick() {
                                BLogger.d("UAD_LOG", "iqy激励onAdClick");
                                AdEventReporter.reportAdClick(adInfo);
                                if (rewardListener != null) {
                                    rewardListener.onAdVideoBarClick();
                                }
                            }

                            @Override
                            public void onRewardVerify(HashMap<String, Object> rewardInfo) {
                                BLogger.d("UAD_LOG", "iqy激励onRewardVerify");
                                if (rewardListener != null) {
                                    // The listener is notified before the reward report is sent,
                                    // with amount 0 and an empty name.
                                    rewardListener.onRewardVerify(true, AdPreloader.advancedReward ? 2 : 1, 0, "");
                                }
                                AdEventReporter.reportAdReward(adInfo);
                            }


                        });
                    }
                    iqyRewardVideoAd.showRewardVideoAd(activity);
                    // Cleared after showing, as with tt. A repeated show on this object falls
                    // through to the no-show report.
                    iqyRewardVideoAd = null;
                } else {
                    // Reached when the tag matches no branch, or its ad object is null, including
                    // tt and iqy ads already shown once.
                    BLogger.e("UAD_LOG", "noShowRewardVideoAd");
                    AdEventReporter.reportAdNoShow(adInfo, adSource);
                }
            }
        });
    }
}
