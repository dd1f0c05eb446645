/*
 * Loads feed, splash, draw video and reward video ads from the ad server, fetches the SDK's two
 * configs and a per-app control flag, and reports installs that follow ad clicks. Each load method
 * picks a dsp name and a process flag, builds the call with buildAdRequest, and in the async
 * callback parses the JSON into an AdItem. It then stamps the bids with slot and config values,
 * reports fill or error to LiquidAdTracker and tells the listener. Reward video ads are cached in
 * a static map (read once by uuid through takeCachedRewardVideo), or handed to a content provider
 * when multi-process is supported. The two watch maps are filled by addInstallWatch and
 * addClickWatch and drained by reportInstallWatch and reportClickInstall, which may launch the
 * installed app.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.adapter.DrawVideoAdImpl;
import com.lannevel.adx.sdk.adapter.FeedAdImpl;
import com.lannevel.adx.sdk.adapter.RewardVideoAdImpl;
import com.lannevel.adx.sdk.adapter.SplashAdImpl;
import com.lannevel.adx.sdk.manager.LiquidAdManagerImpl;
import com.lannevel.adx.sdk.ad.video.RewardVideoActivity;
import com.lannevel.adx.sdk.ad.video.RewardVideoLandscapeActivity;
import com.lannevel.adx.sdk.ad.video.CacheDownloadRunnable;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.AdInterface;
import com.lannevel.adx.sdk.base.AdUnitSlotConfig;
import com.g.is.AesUtils;
import com.lannevel.adx.sdk.base.CtestInterface;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.g.is.HttpCallback;
import com.lannevel.adx.sdk.base.HttpHelper;
import com.lannevel.adx.sdk.component.AdxContentProvider;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;
import com.lannevel.adx.sdk.utils.AdxCheatingCheckUtils;
import com.lannevel.adx.sdk.utils.AdxVideoCacheUtils;
import com.lannevel.adx.sdk.utils.PackageManagerCache;
import com.lannevel.adx.sdk.utils.PackageUtils;
import com.lannevel.adx.sdk.utils.PreAdxVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * All members are static, so the watch maps and the reward video cache are shared by every caller
 * in the process.
 */
public final class AdRequestHelper {
    /**
     * Bids waiting for their app to be installed, keyed by package name; a later put for the same
     * package replaces the earlier bid. Drained by reportInstallWatch, which reports source "0".
     */
    private static Map<String, AdItem.Bid> installWatchBids = new WeakHashMap();
    /**
     * Bids recorded at click time, keyed by package name and drained by reportClickInstall with
     * source "1"; that method can also clear the whole map.
     */
    private static Map<String, AdItem.Bid> clickWatchBids = new WeakHashMap();
    /**
     * Starts null and is created lazily by cacheRewardVideo. Entries are keyed by the ad's uuid
     * and removed when taken, so each cached ad is handed out at most once.
     */
    private static Map<String, RewardVideoAdImpl> rewardVideoCache;
    // When set, failed feed and draw video requests deliver a "__sdk__tt" placeholder ad instead of an error.
    public static boolean fallbackEnabled = true;
    public static boolean verboseLog = false;

    /**
     * Requests feed ads with scene 0 and isVideo false. On success every bid becomes a FeedAdImpl
     * and all are passed in one onLoad call. On an empty or failed answer the listener gets either
     * the placeholder list or onError, depending on fallbackEnabled.
     */
    public static void loadFeedAd(final LiquidAdSlot liquidAdSlot, final AdConfig adConfig, final LiquidFeedAd.FeedAdListener feedAdListener) {
        // This early error goes straight to the listener, synchronously and before any request is
        // made; no tracker call happens on this path.
        if (liquidAdSlot == null || adConfig == null) {
            feedAdListener.onError(-1, "信息流广告配置错误");
            return;
        }
        // The result is "ymb" when a class whose name contains TGSDKADLiquid is on the current
        // call stack, else "adx", so it depends on which code path called this method.
        final String dspName = getDspName();
        final int process;
        // A plugin slot is always sent as process 1; otherwise getProcessType compares the package
        // name with the current process name.
        if (liquidAdSlot.isPlugin()) {
            process = 1;
        } else {
            process = getProcessType(AdTool.getAdTool().getContext());
        }
        BLogger.d("AdxHelper", "请求Liquid信息流广告 dsp=" + dspName + " process=" + process);
        // The slot request is reported to the tracker before the network call, tagged with the
        // dsp.
        LiquidAdTracker.realSlot(liquidAdSlot, dspName);
        // Scene 0 and isVideo false select the feed request shape; buildAdRequest picks the
        // endpoint from the debug flag and the dsp.
        buildAdRequest(liquidAdSlot, 0, false, process, dspName).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                JSONObject jsonObject;
                // A body that is not JSON is logged and passed on as null. If fromJson then gives
                // null or a nonzero code, the error path below runs with 60008.
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                AdItem adItem = AdItem.fromJson(jsonObject);
                // Default error code, kept when the answer is missing, has a nonzero code or has
                // no bids. It is reset to 0 only after the listener's onLoad.
                int code = 60008;
                if (adItem != null && adItem.getCode() == 0) {
                    List<AdItem.Bid> bids = adItem.getBid();
                    if (bids != null && bids.size() > 0) {
                        List<LiquidFeedAd> feedAds = new ArrayList<>();
                        // Each bid is stamped with slot, process, scene, dsp and config values
                        // before wrapping, so every FeedAdImpl is built from a bid that already
                        // carries them.
                        for (AdItem.Bid bid : bids) {
                            bid.setSlotId(liquidAdSlot.getSlotId());
                            bid.setProcess(process);
                            bid.setUnit_id(liquidAdSlot.getUnitId());
                            bid.setScene(0);
                            bid.setDsp(dspName);
                            bid.setAppInfo(liquidAdSlot.getAppInfo());
                            bid.setWebInfo(liquidAdSlot.getWebInfo());
                            bid.setAdShowReadTime(adConfig.isAdShowReadTime());
                            bid.setComplainUrl(adConfig.getComplainUrl());
                            bid.setEffectiveTime(adConfig.getSlotEffectiveTime(liquidAdSlot.getSlotId()));
                            bid.setFormSubmitPatterns(adConfig.getFormSubmitPatterns());
                            feedAds.add(new FeedAdImpl(bid));
                            // Placeholder bids, those AdClickHandler.isSdkAdSystem accepts, are
                            // wrapped and delivered like the others but are not counted as a fill.
                            if (!AdClickHandler.isSdkAdSystem(bid)) {
                                LiquidAdTracker.fill(bid);
                            }
                        }
                        // Example: an answer with three bids gives a single onLoad with a list of
                        // three ads, and code 0 skips the error block below.
                        if (feedAdListener != null) {
                            feedAdListener.onLoad(feedAds);
                        }
                        code = 0;
                    }
                }
                if (code != 0) {
                    BLogger.d("AdxHelper", "请求Liquid信息流广告报错" + code);
                    LiquidAdTracker.error(liquidAdSlot.getSlotId(), code, "请求Liquid信息流广告报错");
                    if (feedAdListener != null) {
                        // With fallback on, the listener gets a one-item list instead of onError.
                        // The item's bid has only its ad system set to "__sdk__tt". The tracker
                        // error above is still sent.
                        if (AdRequestHelper.fallbackEnabled) {
                            List<LiquidFeedAd> fallbackAds = new ArrayList<>();
                            AdItem.Bid placeholder = new AdItem.Bid();
                            placeholder.setAdSystem("__sdk__tt");
                            fallbackAds.add(new FeedAdImpl(placeholder));
                            feedAdListener.onLoad(fallbackAds);
                            return;
                        }
                        feedAdListener.onError(code, "请求Liquid信息流广告报错");
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                BLogger.d("AdxHelper", "请求Liquid信息流广告报错" + code + " : " + message);
                LiquidAdTracker.error(liquidAdSlot.getSlotId(), 60007, "请求Liquid信息流广告报错: " + code);
                if (feedAdListener != null) {
                    if (AdRequestHelper.fallbackEnabled) {
                        List<LiquidFeedAd> fallbackAds = new ArrayList<>();
                        AdItem.Bid placeholder = new AdItem.Bid();
                        placeholder.setAdSystem("__sdk__tt");
                        fallbackAds.add(new FeedAdImpl(placeholder));
                        feedAdListener.onLoad(fallbackAds);
                        return;
                    }
                    feedAdListener.onError(code, message);
                }
            }
        });
    }

    /**
     * Returns 0 when the current process name equals the package name and 1 otherwise. A null
     * context or any exception gives 0. Example: process "pkg:remote" in package "pkg" gives 1.
     */
    private static int getProcessType(Context context) {
        if (context != null) {
            try {
                return !context.getPackageName().equals(PackageUtils.getProcessName(android.os.Process.myPid())) ? 1 : 0;
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Walks every frame of the current thread's stack. The first class name containing
     * "TGSDKADLiquid" switches the result to "ymb" and stops the walk; any exception keeps "adx".
     */
    private static String getDspName() {
        String dspName = "adx";
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            if (stackTrace != null) {
                for (int i = 0; i < stackTrace.length; i++) {
                    String className = stackTrace[i].getClassName();
                    if (className != null && className.contains("TGSDKADLiquid")) {
                        dspName = "ymb";
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        BLogger.d("AdxHelper", "自售广告请求参数 dsp = ".concat(String.valueOf(dspName)));
        return dspName;
    }

    /**
     * Requests one splash ad with scene 2, and copies slotWaitTime onto the bid. The outcome is
     * onLoad for a real ad with a valid link, onError(-1) for a placeholder, and onError with
     * 60009 or 60008 otherwise. There is no fallback for splash.
     */
    public static void loadSplashAd(final LiquidAdSlot liquidAdSlot, final AdConfig adConfig, final LiquidSplashAd.SplashAdListener splashAdListener, final long slotWaitTime) {
        if (liquidAdSlot == null || adConfig == null) {
            splashAdListener.onError(-1, "开屏广告配置错误");
            return;
        }
        final String dspName = getDspName();
        final int process;
        if (liquidAdSlot.isPlugin()) {
            process = 1;
        } else {
            process = getProcessType(AdTool.getAdTool().getContext());
        }
        BLogger.d("AdxHelper", "请求Liquid开屏广告 dsp=" + dspName + " process=" + process);
        LiquidAdTracker.realSlot(liquidAdSlot, dspName);
        buildAdRequest(liquidAdSlot, 2, false, process, dspName).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                AdItem adItem = AdItem.fromJson(jsonObject);
                int code = 60008;
                if (adItem != null && adItem.getCode() == 0) {
                    List<AdItem.Bid> bids = adItem.getBid();
                    if (bids != null && bids.size() > 0) {
                        // The code is set to 0 as soon as any bid arrives. A first bid with no valid
                        // link that is not a placeholder sets 60009, as for the reward video.
                        code = 0;
                        // Only the first bid is considered; any further bids in the answer are
                        // ignored.
                        AdItem.Bid bid = bids.get(0);
                        bid.setSlotWaitTime(slotWaitTime);
                        bid.setSlotId(liquidAdSlot.getSlotId());
                        bid.setProcess(process);
                        bid.setUnit_id(liquidAdSlot.getUnitId());
                        bid.setScene(2);
                        bid.setDsp(dspName);
                        bid.setAppInfo(liquidAdSlot.getAppInfo());
                        bid.setWebInfo(liquidAdSlot.getWebInfo());
                        bid.setAdShowReadTime(adConfig.isAdShowReadTime());
                        bid.setComplainUrl(adConfig.getComplainUrl());
                        bid.setEffectiveTime(adConfig.getSlotEffectiveTime(liquidAdSlot.getSlotId()));
                        bid.setFormSubmitPatterns(adConfig.getFormSubmitPatterns());
                        // Example: a valid link and a non-placeholder system give a SplashAdImpl,
                        // a fill and onLoad. A placeholder gives onError(-1) with no tracker
                        // error, since code stays 0. Anything else gives 60009.
                        if (AdClickHandler.hasValidLink(bid) && !AdClickHandler.isSdkAdSystem(bid)) {
                            BLogger.d("AdxHelper", "当前数据不为空,且不是占位符:" + (!AdClickHandler.isSdkAdSystem(bid)));
                            // The fill is tracked only when a listener exists, so a call without a
                            // listener records neither fill nor error for a good ad.
                            if (splashAdListener != null) {
                                SplashAdImpl splashAd = new SplashAdImpl(bid);
                                LiquidAdTracker.fill(bid);
                                splashAdListener.onLoad(splashAd);
                            }
                        } else if (AdClickHandler.isSdkAdSystem(bid)) {
                            if (splashAdListener != null) {
                                splashAdListener.onError(-1, "Liquid开屏广告不支持占位符逻辑");
                            }
                        } else {
                            code = 60009;
                        }
                    }
                }
                if (code != 0) {
                    BLogger.d("AdxHelper", "请求Liquid开屏广告报错" + code);
                    LiquidAdTracker.error(liquidAdSlot.getSlotId(), code, "请求Liquid开屏广告报错");
                    if (splashAdListener != null) {
                        splashAdListener.onError(code, "请求Liquid开屏广告报错");
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                BLogger.d("AdxHelper", "请求Liquid开屏广告报错" + code + " : " + message);
                LiquidAdTracker.error(liquidAdSlot.getSlotId(), 60007, "请求Liquid开屏广告报错: " + code);
                if (splashAdListener != null) {
                    splashAdListener.onError(code, message);
                }
            }
        });
    }

    /**
     * Ignores an empty package name or a null bid. Re-creates the map if it is null; a second call
     * for the same package replaces the stored bid.
     */
    public static void addClickWatch(String packageName, AdItem.Bid bid) {
        if (!TextUtils.isEmpty(packageName) && bid != null) {
            if (clickWatchBids == null) {
                clickWatchBids = new WeakHashMap();
            }
            BLogger.d("AdxHelper", "添加进点击安装监听队列 ".concat(String.valueOf(packageName)));
            clickWatchBids.put(packageName, bid);
        }
    }

    /**
     * Requests draw video ads with scene 3 and isVideo true, the same request shape as the reward
     * video. Every bid becomes a DrawVideoAdImpl. For bids with a valid link, the first asset's
     * video is downloaded into the cache dir's video_cache folder.
     */
    public static void loadDrawVideoAd(final LiquidAdSlot liquidAdSlot, final AdConfig adConfig, final LiquidDrawVideoAd.DrawVideoAdListener drawVideoAdListener) {
        if (liquidAdSlot == null || adConfig == null) {
            drawVideoAdListener.onError(-1, "视频流广告配置错误");
            return;
        }
        final String dspName = getDspName();
        final int process;
        if (liquidAdSlot.isPlugin()) {
            process = 1;
        } else {
            process = getProcessType(AdTool.getAdTool().getContext());
        }
        BLogger.d("AdxHelper", "请求Liquid视频流广告 dsp=" + dspName + " process=" + process);
        LiquidAdTracker.realSlot(liquidAdSlot, dspName);
        buildAdRequest(liquidAdSlot, 3, true, process, dspName).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                int code;
                try {
                    // Parsing happens inside the outer try, so a malformed body ends in the catch
                    // below, which tells the listener of the error.
                    AdItem adItem = AdItem.fromJson(new JSONObject(result));
                    List<AdItem.Bid> bids;
                    // bids is assigned inside the condition, so the else branch covers a null
                    // item, a nonzero code and an empty or missing list alike.
                    if (adItem != null && adItem.getCode() == 0 && (bids = adItem.getBid()) != null && bids.size() > 0) {
                        List<LiquidDrawVideoAd> drawVideoAds = new ArrayList<>();
                        for (AdItem.Bid bid : bids) {
                            bid.setSlotId(liquidAdSlot.getSlotId());
                            bid.setProcess(process);
                            bid.setUnit_id(liquidAdSlot.getUnitId());
                            bid.setScene(3);
                            bid.setDsp(dspName);
                            bid.setAppInfo(liquidAdSlot.getAppInfo());
                            bid.setWebInfo(liquidAdSlot.getWebInfo());
                            bid.setAdShowReadTime(adConfig.isAdShowReadTime());
                            bid.setComplainUrl(adConfig.getComplainUrl());
                            bid.setEffectiveTime(adConfig.getSlotEffectiveTime(liquidAdSlot.getSlotId()));
                            bid.setFormSubmitPatterns(adConfig.getFormSubmitPatterns());
                            drawVideoAds.add(new DrawVideoAdImpl(bid));
                            if (!AdClickHandler.isSdkAdSystem(bid)) {
                                LiquidAdTracker.fill(bid);
                            }
                            if (AdClickHandler.hasValidLink(bid)) {
                                File cacheDir = new File(AdTool.getAdTool().getContext().getCacheDir(), "video_cache");
                                // Assumes the first asset exists. If there are no assets, the
                                // exception falls to the outer catch, which tells the listener.
                                String videoUrl = ((AdItem.Bid.Admnative.Assets) bid.getAdmnative().getAssets().get(0)).getVideoUrl();
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    // One new thread is started per video URL, and the onLoad
                                    // below does not wait for these downloads to finish.
                                    new Thread(new CacheDownloadRunnable(cacheDir, videoUrl)).start();
                                }
                            }
                        }
                        // onLoad runs only after every bid was stamped and every download thread
                        // started.
                        code = 0;
                        if (drawVideoAdListener != null) {
                            drawVideoAdListener.onLoad(drawVideoAds);
                        }
                    } else {
                        code = 60008;
                    }
                    // code is nonzero only when the else branch ran, so this block handles the
                    // no-ad case and always reports 60008.
                    if (code != 0) {
                        BLogger.d("AdxHelper", "请求Liquid视频流广告报错60008");
                        LiquidAdTracker.error(liquidAdSlot.getSlotId(), 60008, "请求Liquid视频流广告报错");
                        if (drawVideoAdListener != null) {
                            if (AdRequestHelper.fallbackEnabled) {
                                List<LiquidDrawVideoAd> fallbackAds = new ArrayList<>();
                                AdItem.Bid placeholder = new AdItem.Bid();
                                placeholder.setAdSystem("__sdk__tt");
                                fallbackAds.add(new DrawVideoAdImpl(placeholder));
                                drawVideoAdListener.onLoad(fallbackAds);
                                return;
                            }
                            drawVideoAdListener.onError(60008, "请求Liquid视频流广告报错");
                        }
                    }
                } catch (Exception e) {
                    // Fallback is not used on this path and no tracker error is sent; the listener
                    // gets 60008 whatever the exception was.
                    e.printStackTrace();
                    if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(60008, "请求Liquid视频流广告报错");
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                BLogger.d("AdxHelper", "请求Liquid视频流广告报错" + code + " : " + message);
                LiquidAdTracker.error(liquidAdSlot.getSlotId(), 60007, "请求Liquid视频流广告报错: " + code);
                if (drawVideoAdListener != null) {
                    if (AdRequestHelper.fallbackEnabled) {
                        List<LiquidDrawVideoAd> fallbackAds = new ArrayList<>();
                        AdItem.Bid placeholder = new AdItem.Bid();
                        placeholder.setAdSystem("__sdk__tt");
                        fallbackAds.add(new DrawVideoAdImpl(placeholder));
                        drawVideoAdListener.onLoad(fallbackAds);
                        return;
                    }
                    drawVideoAdListener.onError(code, "请求Liquid视频流广告报错");
                }
            }
        });
    }

    /**
     * Requests one reward video. The slot's source, when set, overrides getDspName. Only the first
     * bid is used, and it gets the slot's waterfall and timing fields plus the usual stamps.
     * skipErrorReport suppresses the tracker error calls but not the listener's onError.
     */
    public static void loadRewardVideoAd(final LiquidAdSlot liquidAdSlot, final AdConfig adConfig, final LiquidRewardVideoAd.RewardVideoAdListener rewardVideoAdListener, final boolean skipErrorReport) {
        if (liquidAdSlot == null || adConfig == null) {
            rewardVideoAdListener.onError(-1, "激励视频广告配置错误");
            return;
        }
        final String dspName = TextUtils.isEmpty(liquidAdSlot.getSource()) ? getDspName() : liquidAdSlot.getSource();
        final int process;
        if (liquidAdSlot.isPlugin()) {
            process = 1;
        } else {
            process = getProcessType(AdTool.getAdTool().getContext());
        }
        BLogger.d("AdxHelper", "请求Liquid激励视频广告 dsp=" + dspName + " process=" + process);
        LiquidAdTracker.realSlot(liquidAdSlot, dspName);
        buildAdRequest(liquidAdSlot, 3, true, process, dspName).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    jsonObject = null;
                }
                AdItem adItem = AdItem.fromJson(jsonObject);
                int code = 60008;
                if (adItem != null && adItem.getCode() == 0) {
                    List<AdItem.Bid> bids = adItem.getBid();
                    if (bids != null && bids.size() > 0) {
                        BLogger.d("AdxHelper", "Bid message :" + bids.toString());
                        // Code is cleared as soon as a bid exists; only the last branch below sets
                        // it back to an error.
                        code = 0;
                        AdItem.Bid bid = bids.get(0);
                        bid.setOrientation(liquidAdSlot.getOrientation());
                        bid.setCpm(liquidAdSlot.getCpm());
                        bid.setRpm(liquidAdSlot.getRpm());
                        bid.setWf_sort(liquidAdSlot.getWf_sort());
                        bid.setWf_switch(liquidAdSlot.getWf_switch());
                        bid.setValid_time(liquidAdSlot.getValid_time());
                        // Response time in ms since the slot started fetching. Example: a fetch
                        // started at 1000 and answered at 1450 gives 450. It is reset to 0 after
                        // the fill is tracked below.
                        bid.setRep_time(System.currentTimeMillis() - liquidAdSlot.getStartFetchTime());
                        bid.setReq_count(liquidAdSlot.getReq_count());
                        bid.setRty_cn(liquidAdSlot.getRty_cn());
                        bid.setIs_force(liquidAdSlot.isIs_force());
                        bid.setSlotId(liquidAdSlot.getSlotId());
                        bid.setProcess(process);
                        bid.setUnit_id(liquidAdSlot.getUnitId());
                        bid.setScene(3);
                        bid.setDsp(dspName);
                        bid.setAppInfo(liquidAdSlot.getAppInfo());
                        bid.setWebInfo(liquidAdSlot.getWebInfo());
                        bid.setAdShowReadTime(adConfig.isAdShowReadTime());
                        bid.setComplainUrl(adConfig.getComplainUrl());
                        bid.setEffectiveTime(adConfig.getSlotEffectiveTime(liquidAdSlot.getSlotId()));
                        bid.setFormSubmitPatterns(adConfig.getFormSubmitPatterns());
                        BLogger.d("AdxHelper", "adDataItem message :" + bid.toString());
                        // Placeholder bid: it is delivered as a RewardVideoAdImpl with the backup
                        // list, but it is not cached and not tracked as a fill. Code stays 0, so
                        // no error follows.
                        if (AdClickHandler.isSdkAdSystem(bid)) {
                            BLogger.d("AdxHelper", "is use ask");
                            if (rewardVideoAdListener != null) {
                                RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl();
                                rewardVideoAd.bid = bid;
                                rewardVideoAd.backupList = adItem.getAdxBackupList();
                                rewardVideoAdListener.onLoad(rewardVideoAd);
                            }
                        } else if (AdClickHandler.isVideoAd(bid)) {
                            RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl();
                            rewardVideoAd.bid = bid;
                            rewardVideoAd.backupList = adItem.getAdxBackupList();
                            // putSerializable needs a Serializable value, so RewardVideoAdImpl has
                            // to stay serializable for the provider path to work.
                            if (AdTool.getAdTool().supportMultiProcess()) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("ad", rewardVideoAd);
                                AdxContentProvider.call(AdTool.getAdTool().getContext().getContentResolver(), Uri.parse(AdRequestHelper.buildProviderUri(AdTool.getAdTool().getContext())), "method_cache_reward_video_ad", null, bundle);
                            } else {
                                // In a single process the ad goes straight into rewardVideoCache
                                // under its uuid.
                                AdRequestHelper.cacheRewardVideo(rewardVideoAd);
                            }
                            LiquidAdTracker.fill(bid);
                            // Cleared after the fill so the response time goes out only with the
                            // fill. The ad object already built holds this same bid, so it sees 0
                            // too.
                            bid.setRep_time(0L);
                            if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onLoad(rewardVideoAd);
                            }
                            // Reads the first asset's video URL and asks PreAdxVideo to preload
                            // the cache proxy's URL for it.
                            String videoUrl = ((AdItem.Bid.Admnative.Assets) bid.getAdmnative().getAssets().get(0)).getVideoUrl();
                            PreAdxVideo.getInstance().preLoadUrl(AdxVideoCacheUtils.getProxy().getProxyUrl(videoUrl));
                        } else {
                            // A bid that is neither a placeholder nor a video is reported as
                            // 60009.
                            code = 60009;
                        }
                    }
                }
                if (code != 0) {
                    BLogger.d("AdxHelper", "请求Liquid激励视频广告报错" + code);
                    // skipErrorReport only silences the tracker; the listener below still gets
                    // onError.
                    if (!skipErrorReport) {
                        LiquidAdTracker.error(liquidAdSlot.getSlotId(), code, "请求Liquid激励视频广告报错");
                    }
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(code, "请求Liquid激励视频广告报错");
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                BLogger.d("AdxHelper", "请求Liquid激励视频广告报错" + code + " : " + message);
                if (!skipErrorReport) {
                    LiquidAdTracker.error(liquidAdSlot.getSlotId(), 60007, "请求Liquid激励视频广告报错: " + code);
                }
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onError(code, message);
                }
            }
        });
    }

    /**
     * Orientation 0 opens the landscape activity, and any other value opens the portrait one. The
     * cache index and force flag travel as intent extras.
     */
    public static void startRewardVideoActivity(Activity activity, int orientation, String cacheIndex, boolean isForce) {
        Intent intent = new Intent(activity, orientation == 0 ? RewardVideoLandscapeActivity.class : RewardVideoActivity.class);
        intent.putExtra("ad_cache_index", cacheIndex);
        intent.putExtra("ad_is_force", isForce);
        activity.startActivity(intent);
    }

    /**
     * Lazily creates a ConcurrentHashMap. A null ad is ignored, and an ad with an existing uuid
     * replaces the old entry.
     */
    public static void cacheRewardVideo(RewardVideoAdImpl rewardVideoAdImpl) {
        if (rewardVideoCache == null) {
            rewardVideoCache = new ConcurrentHashMap();
        }
        if (rewardVideoAdImpl != null) {
            rewardVideoCache.put(rewardVideoAdImpl.getUuid(), rewardVideoAdImpl);
        }
    }

    /**
     * Removes and returns the ad, so a second call with the same uuid gets null. It also returns
     * null when nothing was ever cached.
     */
    public static RewardVideoAdImpl takeCachedRewardVideo(String uuid) {
        Map<String, RewardVideoAdImpl> map = rewardVideoCache;
        if (map != null) {
            return map.remove(uuid);
        }
        return null;
    }

    /**
     * Fetches the main ad config. Only a config that loaded is saved to preferences, decrypted.
     * On the huawei channel, or when collectAppInfo is false, the installed-app counts are left
     * out.
     */
    public static void requestConfig(final ConfigBackListener configBackListener, boolean collectAppInfo) {
        // Status 0 marks the start. The callbacks report 1 for a parsed answer, 2 for an empty
        // slot list or a parse error, and -1 for a transport failure.
        LiquidAdTracker.config(0, "");
        HashMap params = new HashMap();
        // The ad count kept in preferences under liquid_ad_count, 0 when never stored.
        params.put("ad_cache_count", String.valueOf(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getInteger("liquid_ad_count", 0)));
        if (!"huawei".equals(AdTool.getAdTool().getChannel()) && collectAppInfo) {
            params.put("zba_iz", "" + PackageManagerCache.instance().getMobListAppSize(AdTool.getAdTool().getContext()));
            params.put("mc", "" + AdxCheatingCheckUtils.getMarketInstallList(AdTool.getAdTool().getContext()).size());
        }
        // Device flags are sent as "1" or "0" for VPN, USB debugging and Wi-Fi proxy; ds is the
        // status string from AdxCheatingCheckUtils.
        params.put("np", AdxCheatingCheckUtils.isDeviceInVPN() ? "1" : "0");
        params.put("bs", AdxCheatingCheckUtils.isOpenedUSBDebug(AdTool.getAdTool().getContext()) ? "1" : "0");
        params.put("rp", AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()) ? "1" : "0");
        params.put("ds", AdxCheatingCheckUtils.getDeviceStatus(AdTool.getAdTool().getContext()));
        // A media id for each network key is added only when present, so the server may see any
        // subset of the four.
        String gdtMediaId = AdConfig.getMediaId(AdTool.getAdTool().getContext(), "gdt");
        if (!TextUtils.isEmpty(gdtMediaId)) {
            params.put("gdt_m_id", gdtMediaId);
        }
        String ttMediaId = AdConfig.getMediaId(AdTool.getAdTool().getContext(), "tt");
        if (!TextUtils.isEmpty(ttMediaId)) {
            params.put("tt_m_id", ttMediaId);
        }
        String ksMediaId = AdConfig.getMediaId(AdTool.getAdTool().getContext(), "ks");
        if (!TextUtils.isEmpty(ksMediaId)) {
            params.put("ks_m_id", ksMediaId);
        }
        String ymbMediaId = AdConfig.getMediaId(AdTool.getAdTool().getContext(), "ymb");
        if (!TextUtils.isEmpty(ymbMediaId)) {
            params.put("ymb_m_id", ymbMediaId);
        }
        // agreement_time is sent as the stored agreement time minus the stored local_used_time. It
        // is 0 when that gap is not positive or local_used_time was never stored. Example: 5000
        // and 2000 give 3000.
        long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0L);
        long localUsedTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0L);
        long agreementDelay = agreementTime - localUsedTime;
        if (localUsedTime == 0 || agreementDelay <= 0) {
            params.put("agreement_time", "0");
        } else {
            params.put("agreement_time", String.valueOf(agreementDelay));
        }
        // local_used_time is sent as the ms elapsed since the stored moment. Example: stored 2000
        // and now 9000 give 7000.
        if (localUsedTime == 0) {
            params.put("local_used_time", "0");
        } else {
            params.put("local_used_time", "" + (System.currentTimeMillis() - localUsedTime));
        }
        // A launch counter that starts at 1. The current value is sent and the stored value is
        // incremented at once, so each requestConfig call counts even if the request later fails.
        int launchCount = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getInteger("lc", 1);
        LiquidAdTracker.getOaid(launchCount);
        params.put("lc", String.valueOf(launchCount));
        SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putInteger("lc", launchCount + 1);
        // The proxy flag is sent a second time, here as the text "true" or "false".
        params.put("is_wifi_proxy", "" + AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()));
        if (AdTool.getAdTool().isDebug()) {
            params.put("epc", "1");
        }
        ((AdInterface) HttpHelper.getInstance().getHttpInterface("adConfig")).getHxjsAdConfig(params).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                if (AdTool.getAdTool().isDebug()) {
                    // The 1 is Toast.LENGTH_LONG; the toast appears only in debug builds.
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求成功", 1).show();
                }
                try {
                    // Set as soon as any answer arrives and before parsing, so it is true even
                    // when the body is rejected below.
                    AdxCheatingCheckUtils.isConfigCallback = true;
                    JSONObject response = new JSONObject(result);
                    // When ecp is 1, the data field is AES-decrypted and the response rebuilt with
                    // ecp 0. Everything after this point, including what is stored, sees plain
                    // JSON.
                    if (response.optInt("ecp") == 1) {
                        JSONObject decoded = new JSONObject();
                        JSONObject data = new JSONObject(AesUtils.decrypt(response.optString("data")));
                        decoded.put("code", response.optInt("code"));
                        decoded.put("data", data);
                        decoded.put("ecp", 0);
                        result = decoded.toString();
                    }
                    LiquidAdTracker.config(1, result);
                    JSONObject config = new JSONObject(result);
                    // Success here is code 1, while the slot config below treats code 0 as
                    // success.
                    if (config.optInt("code") == 1) {
                        // The settings object lives under data.as. If it is missing, the next line
                        // throws and the catch reports failure.
                        JSONObject adSettings = new JSONObject(config.optString("data")).optJSONObject("as");
                        JSONArray slotList = adSettings.optJSONArray("sl");
                        JSONArray appIds = adSettings.optJSONArray("aids");
                        // App ids are stored even when the slot list below turns out empty and the
                        // call fails.
                        if (appIds != null && appIds.length() > 0) {
                            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_app_id_config", appIds.toString());
                        }
                        if (slotList != null && slotList.length() > 0) {
                            LiquidAdManagerImpl manager = LiquidAdManagerImpl.getInstance();
                            // The in-memory config is replaced only when a context exists; the
                            // stored copy is written either way.
                            if (AdTool.getAdTool().getContext() != null && !TextUtils.isEmpty(result)) {
                                manager.adConfig = AdConfig.instance(result);
                            }
                            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", result);
                            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("ad_config_callback", "true");
                            if (configBackListener != null) {
                                // Passes two ids from the settings; optLong gives 0 for a missing
                                // key.
                                configBackListener.onSuccess(adSettings.optLong("sid_n"), adSettings.optLong("sid_f"));
                            }
                            return;
                        }
                        // A code-1 answer without slots is reported as status 2 and reaches
                        // onFailed.
                        LiquidAdTracker.config(2, result);
                        if (configBackListener != null) {
                            configBackListener.onFailed();
                        }
                        return;
                    }
                    // Any other code reaches onFailed with no status 2 report.
                    if (configBackListener != null) {
                        configBackListener.onFailed();
                    }
                } catch (Exception e) {
                    // The message is read and dropped. The tracker gets status 2 with whatever
                    // result holds, which is already the decrypted text if decryption finished.
                    e.getMessage();
                    LiquidAdTracker.config(2, result);
                    if (configBackListener != null) {
                        configBackListener.onFailed();
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                LiquidAdTracker.config(-1, message);
                Log.e("AdxHelper", "初始化config接口请求失败,code = " + code + " , result = " + message);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "config 接口请求失败", 1).show();
                }
                if (configBackListener != null) {
                    configBackListener.onFailed();
                }
            }
        });
    }

    /**
     * Fetches the per-unit slot config. Its data field is always expected to be encrypted. An
     * empty or undecryptable value is reported as status 3, and nothing is applied. Only a config
     * that loaded is saved to preferences, decrypted.
     */
    public static void requestAdSlotConfig() {
        LiquidAdTracker.adSlotConfig(0, "");
        HashMap<String, String> params = new HashMap<>();
        params.put("package_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // The SDK version is sent as a fixed string.
        params.put("sdk_version_name", "4.3.0");
        ((CtestInterface) HttpHelper.getInstance().getHttpInterface("adCtest")).getAdSlotConfig(params).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "adSlotConfig 接口请求成功", 1).show();
                }
                try {
                    JSONObject response = new JSONObject(result);
                    // The rebuilt object keeps only the code and the decrypted data, so the stored
                    // string has no encryption fields.
                    JSONObject decoded = new JSONObject();
                    decoded.put("code", response.optInt("code"));
                    String encryptedData = response.optString("data");
                    if (encryptedData == null || encryptedData.isEmpty()) {
                        BLogger.d("UAD_UNIT_LOG", "loadAdUnitSlotConfig OnSucceed encryptData is null");
                        LiquidAdTracker.adSlotConfig(3, result);
                        return;
                    }
                    String decryptedData = AesUtils.decrypt(encryptedData);
                    if (decryptedData == null || decryptedData.isEmpty()) {
                        BLogger.d("UAD_UNIT_LOG", "loadAdUnitSlotConfig OnSucceed decryptData is null");
                        LiquidAdTracker.adSlotConfig(3, result);
                        return;
                    }
                    decoded.put("data", new JSONObject(decryptedData));
                    result = decoded.toString();
                    // Success here is code 0.
                    if (new JSONObject(result).optInt("code") == 0) {
                        LiquidAdTracker.adSlotConfig(1, result);
                        LiquidAdManagerImpl manager = LiquidAdManagerImpl.getInstance();
                        // The manager's unit slot config is replaced only when a context exists;
                        // the preferences copy is written either way.
                        if (AdTool.getAdTool().getContext() != null && !TextUtils.isEmpty(result)) {
                            manager.adUnitSlotConfig = AdUnitSlotConfig.instance(result);
                        }
                        SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_unit_config", result);
                        return;
                    }
                    // A nonzero code gives status 2 and nothing is stored. This request has no
                    // listener, so results show only through the tracker and the manager.
                    LiquidAdTracker.adSlotConfig(2, result);
                } catch (Exception e) {
                    BLogger.e("UAD_UNIT_LOG", "adSlotConfigparser error:" + e.getMessage());
                    LiquidAdTracker.adSlotConfig(2, result);
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                LiquidAdTracker.adSlotConfig(-1, message);
                BLogger.e("UAD_UNIT_LOG", "adSlotConfig初始化接口请求失败,code = " + code + " , result = " + message);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "adSlotConfig 接口请求失败", 1).show();
                }
            }
        });
    }

    /**
     * Asks the server whether the given package is active. Parse or decrypt errors, or an answer
     * without data, reach the listener as onFailed.
     */
    public static void requestAppControl(String activePackageName, final AppControlListener appControlListener) {
        LiquidAdTracker.appControl(0, "");
        HashMap params = new HashMap();
        params.put("np", AdxCheatingCheckUtils.isDeviceInVPN() ? "1" : "0");
        params.put("bs", AdxCheatingCheckUtils.isOpenedUSBDebug(AdTool.getAdTool().getContext()) ? "1" : "0");
        // Same meaning as rp in requestConfig; only the order of the ternary differs.
        params.put("rp", !AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()) ? "0" : "1");
        params.put("ds", AdxCheatingCheckUtils.getDeviceStatus(AdTool.getAdTool().getContext()));
        params.put("is_wifi_proxy", "" + AdxCheatingCheckUtils.isWifiProxy(AdTool.getAdTool().getContext()));
        params.put("active_pkg_name", activePackageName);
        ((AdInterface) HttpHelper.getInstance().getHttpInterface("adConfig")).getAdOpenControl(params).enqueue(new HttpCallback() {

            @Override // com.g.is.HttpCallback
            public final void OnSucceed(String result) {
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "appControl 接口请求成功", 1).show();
                }
                try {
                    JSONObject response = new JSONObject(result);
                    // Same decryption step as in requestConfig: an encrypted data field is
                    // replaced by its decrypted JSON and ecp set to 0.
                    if (response.optInt("ecp") == 1) {
                        JSONObject decoded = new JSONObject();
                        JSONObject data = new JSONObject(AesUtils.decrypt(response.optString("data")));
                        decoded.put("code", response.optInt("code"));
                        decoded.put("data", data);
                        decoded.put("ecp", 0);
                        result = decoded.toString();
                    }
                    LiquidAdTracker.appControl(1, result);
                    // If data is missing, the optBoolean call throws and the listener gets
                    // onFailed. Data without isActive gives false.
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (appControlListener != null) {
                        appControlListener.onSuccess(data.optBoolean("isActive"));
                    }
                } catch (Exception e) {
                    if (appControlListener != null) {
                        appControlListener.onFailed();
                    }
                }
            }

            @Override // com.g.is.HttpCallback
            public final void OnFailed(int code, String message) {
                LiquidAdTracker.appControl(-1, message);
                Log.e("AdxHelper", "初始化appControl接口请求失败,code = " + code + " , result = " + message);
                if (AdTool.getAdTool().isDebug()) {
                    Toast.makeText(AdTool.getAdTool().getContext(), "appControl 接口请求失败", 1).show();
                }
                if (appControlListener != null) {
                    appControlListener.onFailed();
                }
            }
        });
    }

    /**
     * Builds the call without sending it, and callers enqueue it. The JSON body comes from
     * HttpHelper.generateRequestBody. The query parameters repeat the slot, scene, process, dsp
     * and waterfall values.
     */
    private static Call<ResponseBody> buildAdRequest(LiquidAdSlot liquidAdSlot, int reqFrom, boolean isVideo, int process, String dspName) {
        int isWaterfall = 0;
        // isWf is 1 only when the manager has a non-empty waterfall list for this slot and
        // waterfall is enabled. Example: two entries with waterfall on give 1; no list or
        // waterfall off gives 0.
        if (!(liquidAdSlot == null || LiquidAdManagerImpl.getInstance().getWfSoList(liquidAdSlot.getSlotId()) == null || LiquidAdManagerImpl.getInstance().getWfSoList(liquidAdSlot.getSlotId()).size() <= 0 || !LiquidAdManagerImpl.getInstance().isWaterfullEnable())) {
            isWaterfall = 1;
        }
        BLogger.d("UAD_LOG", "isWf=".concat(String.valueOf(isWaterfall)));
        // The slot is dereferenced here, so callers must pass a non-null slot; each load method
        // checks this before calling.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), HttpHelper.generateRequestBody(liquidAdSlot.getSlotId(), isWaterfall, reqFrom, isVideo, process, dspName));
        HashMap<String, String> params = new HashMap<>();
        params.put("sd_slot_id", String.valueOf(liquidAdSlot.getSlotId()));
        params.put("req_from", String.valueOf(reqFrom));
        // The process flag travels under the name isPlugin.
        params.put("isPlugin", String.valueOf(process));
        params.put("dsp", dspName);
        params.put("isWf", String.valueOf(isWaterfall));
        // The cpm parameter carries the slot's rpm value.
        params.put("cpm", liquidAdSlot.getRpm());
        params.put("unit_id", liquidAdSlot.getUnitId());
        // Four endpoints: debug or production, each split by whether the dsp is "ctest".
        if (AdTool.getAdTool().isDebug()) {
            if ("ctest".equals(dspName)) {
                return ((CtestInterface) HttpHelper.getInstance().getHttpInterface("adCtest")).getCtestPromotionDev(body, params);
            }
            BLogger.d("AdxHelper", "测试环境");
            return ((CtestInterface) HttpHelper.getInstance().getHttpInterface("adCtest")).getAdPromotionTest(body, params);
        } else if ("ctest".equals(dspName)) {
            BLogger.d("AdxHelper", "生产环境");
            return ((CtestInterface) HttpHelper.getInstance().getHttpInterface("adCtest")).getCtestPromotion(body, params);
        } else {
            BLogger.d("AdxHelper", "生产环境");
            return ((CtestInterface) HttpHelper.getInstance().getHttpInterface("adCtest")).getAdPromotion(body, params);
        }
    }

    /**
     * Gives an empty string for a null context; otherwise the authority is the package name with
     * .AdxContentProvider appended.
     */
    public static String buildProviderUri(Context context) {
        return context != null ? String.format("content://%1$s.AdxContentProvider", context.getPackageName()) : "";
    }

    /**
     * Ignores an empty package name or a null bid. Re-creates the map if it is null; a later call
     * for the same package replaces the stored bid.
     */
    public static void addInstallWatch(String packageName, AdItem.Bid bid) {
        if (!TextUtils.isEmpty(packageName) && bid != null) {
            if (installWatchBids == null) {
                installWatchBids = new WeakHashMap();
            }
            BLogger.d("AdxHelper", "添加进安装监听队列 ".concat(String.valueOf(packageName)));
            installWatchBids.put(packageName, bid);
        }
    }

    /**
     * Returns false only when nothing is watched, and true whenever the map is non-empty, even if
     * this package had no entry. A matching bid is removed, reported as installed with source "0",
     * and its app is launched unless the bid is silent.
     */
    public static boolean reportInstallWatch(Context context, String packageName) {
        if (installWatchBids == null || installWatchBids.size() <= 0) {
            return false;
        }
        // Removing the entry means a repeated install event for the same package reports nothing
        // the second time.
        AdItem.Bid bid = installWatchBids.remove(packageName);
        if (bid != null) {
            BLogger.d("AdxHelper", "开始上报自售广告安装埋点");
            boolean isSilence = bid.isSilence();
            LiquidAdTracker.installed(bid, true, "0");
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (!isSilence && launchIntentForPackage != null) {
                // Sets FLAG_ACTIVITY_NEW_TASK so the app can be started from a context that is not
                // an Activity. A package without a launch intent is not opened.
                launchIntentForPackage.setFlags(268435456);
                context.startActivity(launchIntentForPackage);
            }
        }
        return true;
    }

    /**
     * With clear set, drops every watched click and reports nothing. Otherwise it works like
     * reportInstallWatch but with source "1" and no return value.
     */
    public static void reportClickInstall(Context context, String packageName, boolean clear) {
        if (clear) {
            Map<String, AdItem.Bid> map = clickWatchBids;
            if (map != null) {
                map.clear();
            }
        } else if (clickWatchBids != null && clickWatchBids.size() > 0) {
            AdItem.Bid bid = clickWatchBids.remove(packageName);
            if (bid != null) {
                BLogger.d("AdxHelper", "开始上报自售广告安装埋点");
                boolean isSilence = bid.isSilence();
                LiquidAdTracker.installed(bid, true, "1");
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (!isSilence && launchIntentForPackage != null) {
                    // Same new-task flag as in reportInstallWatch, so a non-Activity context can
                    // start the app.
                    launchIntentForPackage.setFlags(268435456);
                    context.startActivity(launchIntentForPackage);
                }
            }
        }
    }
}
