package com.lannevel.union.sdk.bidding;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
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
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.callback.DrawVideoAdLoader;
import com.lannevel.union.sdk.callback.FeedWaterfall;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告预加载中心
 * <p>按广告位缓存各类广告（价格从高到低），发起瀑布流预加载、重试、bidding 和高价请求，并在展示时取出最优广告。</p>
 * <p>Video slots: preLoadWfVideoAd runs the parallel waterfall, the old and new bidding queues and
 * the "04" bidding rounds; takeRewardVideoAd / takeFullScreenVideoAd hand the best valid ad out
 * (a bidding winner's network is told it won, the other bidding ads' networks that they lost).
 * The other kinds work the same way through their preload* and take* methods; splash goes
 * through loadSplash.</p>
 */
public final class AdPreloader {
    /**
     * Volatile so the double-checked getInstance never hands out a half-built object.
     */
    private static volatile AdPreloader instance;

    // caches keyed by slot id, each list best price first
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoCache = new ConcurrentHashMap<>();
    /**
     * The maps are concurrent but the lists are plain ArrayLists. Every change goes through
     * addSorted or removeAd, which lock the map, and readers iterate copies.
     */
    public static final Map<Long, List<UnionRewardVideoAd>> newRewardVideoCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionRewardVideoAd>> highPriceRewardCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> highPriceFullScreenCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashBiddingCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashWaterfallCache = new ConcurrentHashMap<>();
    static final Map<Long, List<UnionFeedAd>> feedCache = new ConcurrentHashMap<>();
    static final Map<Long, List<UnionDrawVideoAd>> drawCache = new ConcurrentHashMap<>();
    static final Map<Long, List<UnionBannerAd>> bannerCache = new ConcurrentHashMap<>();
    /** Real waterfall requests waiting for the ad_real_slot_union report of their attempt. */
    public static final Map<Long, List<UnionAdSlot>> realSlotCache = new ConcurrentHashMap<>();

    // retry state of the waterfall retries (VideoRetryTask, interstitial) and of the "04" bidding rounds
    static final Map<Long, Boolean> retryRunning = new ConcurrentHashMap<>();
    /**
     * Retries made per slot. A fresh preload of the slot removes its entry so the full retry
     * budget applies again.
     */
    static final Map<Long, Integer> retryCount = new ConcurrentHashMap<>();
    static final Map<Long, Boolean> biddingRunning = new ConcurrentHashMap<>();
    static final Map<Long, Integer> biddingRetryCount = new ConcurrentHashMap<>();

    /** Reward step: onRewardVerify and "reward_step" get 2 when set, else 1. */
    public static volatile boolean advancedReward;
    public static volatile boolean rewardArrived;
    public static volatile boolean rewardGranted;
    public static volatile boolean isHu;
    /** Scene-3 impressions in a row with a cpm at or below lcpc. */
    public static volatile int lowCpmCount;

    /**
     * Set by clearSplashTimeout and reset by loadSplash. While true, notifySplashProgress ignores
     * answers.
     */
    volatile boolean isCanceled;
    /**
     * Kept apart from mainHandler, so removeCallbacksAndMessages(null) on it clears only splash
     * time-outs and deliveries, not retries.
     */
    Handler splashHandler;
    BiddingRetryTimer.RetryCallback retryCallback;
    private final Handler mainHandler;
    /**
     * One six-thread pool shared by the bidding, interstitial and high-price tasks.
     */
    private final ExecutorService executor;
    /**
     * retryCallback reads this when it fires, so it repeats the latest slot set.
     */
    private volatile List<Long> newBiddingSlotIds;
    private volatile UnionAdSlot splashSlot;
    /**
     * Number of bso plus so requests in the current splash load; the load settles when that many
     * have answered.
     */
    private volatile int splashTaskCount;
    private volatile long splashTimeoutMs;

    private AdPreloader() {
        mainHandler = new Handler(Looper.getMainLooper());
        splashHandler = new Handler(Looper.getMainLooper());
        executor = ExecutorServiceFactory.getThreadPool(6);
        // a finished countdown of the new queue bids again for the same slots
        retryCallback = () -> startNewBidding(newBiddingSlotIds);
    }

    public static AdPreloader getInstance() {
        if (instance == null) {
            synchronized (AdPreloader.class) {
                if (instance == null) {
                    instance = new AdPreloader();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- video (reward, full screen)

    /**
     * Preloads the video slots: each slot whose cache (reward plus full screen) holds fewer valid
     * ads than its cache size runs its waterfall for the missing ones, with rtyCn as retry count.
     * With bidding, the old and new bidding queues bid for the slots and the "04" rounds start on
     * the bidding slot.
     */
    public void preLoadWfVideoAd(int rtyCn, List<Long> slotIds, boolean bidding) {
        if (slotIds == null || slotIds.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        // Duplicates are dropped in first-seen order, as are null and non-positive ids. For
        // example, [5, 5, null, 0, 7] becomes [5, 7].
        for (Long slotId : new LinkedHashSet<>(slotIds)) {
            if (slotId != null && slotId > 0) {
                ids.add(slotId);
            }
        }
        // Each slot's waterfall starts before the bidding work, which runs only when some id is
        // left.
        for (Long slotId : ids) {
            preloadVideoSlot(slotId, rtyCn);
        }
        if (bidding && !ids.isEmpty()) {
            executor.submit(new BiddingCacheTask(this, ids));
            startNewBidding(ids);
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (biddingSlotId > 0) {
                // Clears the count so the rounds start from zero, not from a limit an earlier
                // preload reached.
                biddingRetryCount.remove(biddingSlotId);
                // Sent only when a bidding slot is configured (id above 0).
                executor.submit(new BiddingRetryTask(this));
            }
        }
    }

    private void preloadVideoSlot(final long slotId, int rtyCn) {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        // A first entry with no unit id is treated like no waterfall.
        if (wfSoList == null || wfSoList.isEmpty() || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            return;
        }
        // For example, a cache size of 3 with 1 valid reward ad and 1 valid full-screen ad leaves
        // 1 wanted; 0 or less means the cache is full.
        int wanted = wantedVideoAds(slotId);
        if (wanted <= 0) {
            BLogger.d("UAD_WF_LOG", slotId + " 视频缓存已满");
            return;
        }
        // The waterfall asks only for the missing ads.
        final UnionAdSlot slot = videoSlot(slotId, wanted);
        slot.setRty_cn(rtyCn);
        // A fresh preload starts the retry count over.
        retryCount.remove(slotId);
        loadBiddingAds(this, AdCloseHandler.copyWfList(wfSoList), slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_WF_LOG", slotId + " 瀑布流缓存激励视频失败: " + message);
                // Every attempt is reported, whether it failed or succeeded, before the retry
                // decision.
                AdEventReporter.reportRealSlotUnion(slot);
                // "-1" marks the failure for needsRetry.
                reloadVideo(AdPreloader.this, slotId, "-1");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                AdEventReporter.reportRealSlotUnion(slot);
                BLogger.d("UAD_WF_LOG", slotId + " 瀑布流缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort());
                reloadVideo(AdPreloader.this, slotId, ad.getWfSort());
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_FULL_LOG", slotId + " 瀑布流缓存全屏视频失败: " + message);
                AdEventReporter.reportRealSlotUnion(slot);
                reloadVideo(AdPreloader.this, slotId, "-1");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                // Cached before reloadVideo so wantedVideoAds already counts it. Reward ads are
                // cached instead by loadBiddingAds' wrapper listener.
                addSorted(fullScreenCache, slotId, ad, new FullComparatorSort());
                AdEventReporter.reportRealSlotUnion(slot);
                BLogger.d("UAD_FULL_LOG", slotId + " 瀑布流缓存全屏视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort());
                reloadVideo(AdPreloader.this, slotId, ad.getWfSort());
            }
        });
    }

    private void startNewBidding(List<Long> slotIds) {
        if (slotIds == null || slotIds.isEmpty()) {
            return;
        }
        // Kept so a finished countdown bids again for the same slots.
        newBiddingSlotIds = slotIds;
        // the task arms a CountDownTimer, which needs the main looper
        mainHandler.post(new NewBiddingCacheTask(this, slotIds));
    }

    /**
     * Runs the waterfall list for the slot: wf_req_count tasks in parallel take the list head
     * first (best price first) until the slot's ad count is loaded or the list is used up. Reward
     * results land in rewardVideoCache before the reward listener hears them, whether a loader
     * answers the waterfall callback or the listener; full-screen results go to the full-screen
     * listener.
     */
    static void loadBiddingAds(AdPreloader preloader, CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList, final UnionAdSlot slot,
                               final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                               UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        if (wfList == null || wfList.isEmpty() || slot == null) {
            return;
        }
        // The wrapper caches before calling the caller's listener, whose retry decision then
        // counts the new ad.
        UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                cacheRewardVideoAd(slot.getSlotId(), ad);
                listener.onLoad(ad);
            }
        };
        int total = wfList.size();
        // The parallel count is clamped to between 1 and the list size. For example, wf_req_count
        // 3 with 5 entries gives 3, and 0 gives 1.
        int parallel = Math.max(1, Math.min(AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId()), total));
        // Shared by all tasks of this run; an ad count of 0 or less is raised to 1.
        AtomicInteger adCount = new AtomicInteger(Math.max(1, slot.getAdCount()));
        AtomicInteger finishedCount = new AtomicInteger();
        // With one party, every await trips at once and runs WaterfallProgressTask on the waiting
        // task's thread.
        CyclicBarrier barrier = new CyclicBarrier(1, new WaterfallProgressTask(preloader, slot, total));
        // A pool per run sized to the parallel count. Follow-up requests (fetchWfRewardVideoAd) go
        // to this same pool.
        ExecutorService wfExecutor = ExecutorServiceFactory.getThreadPool(parallel);
        BLogger.d("UAD_WF_LOG", slot.getSlotId() + " 瀑布流 size=" + total + " 并行数=" + parallel + " 需要广告数=" + adCount.get());
        for (int i = 0; i < parallel; i++) {
            wfExecutor.submit(new FetchWfRewardVideoTask(preloader, slot, wfList, adCount, finishedCount, fullScreenListener, rewardListener, barrier, wfExecutor));
        }
    }

    /** The next waterfall request of a running loadBiddingAds, for the waterfall callbacks. */
    public static void fetchWfRewardVideoAd(UnionAdSlot slot, AdRequest request, List adTypeList, CyclicBarrier barrier, ExecutorService executor) {
        // The request carries the run's shared counters and listeners, so follow-ups keep counting
        // within the same run.
        executor.submit(new FetchWfRewardVideoTask(getInstance(), slot, adTypeList, request.adCount, request.finishedCount,
                request.fullScreenListener, request.rewardListener, barrier, executor));
    }

    /** Puts a waterfall reward ad into the slot's rewardVideoCache, best price first. */
    public static void cacheRewardVideoAd(long slotId, UnionRewardVideoAd ad) {
        // ComparatorSort puts the best price first.
        addSorted(rewardVideoCache, slotId, ad, new ComparatorSort());
    }

    /**
     * Video retry decision after a waterfall attempt ("-1" when it failed): while the slot's cache
     * is short and the attempt failed or its ad came from below the slot's wf offset, another
     * retry (VideoRetryTask) is posted after the slot's retry delay, up to the slot's retry count.
     */
    static void reloadVideo(AdPreloader preloader, long slotId, String wfSort) {
        int wanted = wantedVideoAds(slotId);
        if (!needsRetry(slotId, wfSort, wanted)) {
            return;
        }
        int maxRetry = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        Integer count = retryCount.get(slotId);
        // No entry means no retry has run yet.
        if (count != null && count >= maxRetry) {
            BLogger.d("UAD_WF_RETRY_LOG", slotId + "重试次数已达" + maxRetry);
            return;
        }
        // The retry slot asks for the number of ads wanted when this decision is made.
        preloader.mainHandler.postDelayed(new VideoRetryTask(preloader, videoSlot(slotId, wanted), slotId, maxRetry), retryDelay(slotId));
    }

    /** After a "04" round: the next round on the bidding slot while its cache is short. */
    static void onBiddingDone(final AdPreloader preloader) {
        final long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // Stops when no bidding slot is configured or its video cache is full.
        if (biddingSlotId <= 0 || wantedVideoAds(biddingSlotId) <= 0) {
            return;
        }
        // The delay runs on the main looper, while the round itself runs on the shared pool.
        preloader.mainHandler.postDelayed(() -> preloader.executor.submit(new BiddingRetryTask(preloader)), retryDelay(biddingSlotId));
    }

    /**
     * A bidding result for the slot. When the first high-price request brought no ad above the
     * low-cpm line (cpm "0" when it failed), the high-price request is made once more.
     */
    void onBiddingCacheLoaded(long slotId, boolean highPrice, String cpm) {
        BLogger.d(highPrice ? "UAD_FIVE" : "UAD_BIDDING_LOG", slotId + (highPrice ? " 高价请求结果 cpm=" : " bidding缓存成功 cpm=") + cpm);
        // A cpm at or below lcpc counts as low, and a failure's "0" always does when lcpc is 0 or
        // more. For example, with lcpc 10 a cpm of "8.5" is requested again.
        if (highPrice && AdCacheChecker.parseCpm(cpm) <= AdTool.getAdTool().getAdxManager().getLcpc()) {
            executor.submit(new HighPriceBidTask(this, videoSlot(slotId, 1), slotId, true));
        }
    }

    static void notifyHighPriceResult(AdPreloader preloader, long slotId, boolean highPrice, String cpm) {
        preloader.onBiddingCacheLoaded(slotId, highPrice, cpm);
    }

    /** The high-price request of the slot's top layers (see AdCloseHandler.handleClose). */
    void startHighPriceBid(long slotId) {
        executor.submit(new HighPriceBidTask(this, videoSlot(slotId, 1), slotId, false));
    }

    /** The best valid reward ad of the slot and of the bidding, highest and 06 slots, taken out of the caches; null when none. */
    public UnionRewardVideoAd takeRewardVideoAd(long slotId) {
        // Ids of 0 or less are skipped by takeBest. An ad reached through two equal ids counts
        // once.
        long[] slotIds = {slotId, AdTool.getAdTool().getAdxManager().getBiddingSlotId(),
                AdTool.getAdTool().getAdxManager().getHighestSlotId(), AdTool.getAdTool().getAdxManager().getOtherAdSlotId()};
        return takeBest(slotId, slotIds, new ComparatorSort(), rewardVideoCache, newRewardVideoCache, highPriceRewardCache);
    }

    /** The best valid full-screen ad of the slot and of the full-screen and feed bidding slots, taken out of the caches; null when none. */
    public UnionFullScreenVideoAd takeFullScreenVideoAd(long slotId) {
        long[] slotIds = {slotId, AdTool.getAdTool().getAdxManager().getFullBiddingSlotId(),
                AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId()};
        return takeBest(slotId, slotIds, new FullComparatorSort(), fullScreenCache, highPriceFullScreenCache);
    }

    // ---------------------------------------------------------------- interstitial

    /**
     * Preloads the interstitial slot: the waterfall while the cache is short, and one bidding
     * request per bso entry.
     */
    public void preloadInteractionAdWf(UnionAdSlot slot) {
        if (slot == null) {
            return;
        }
        long slotId = slot.getSlotId();
        UnionAdSlot clone;
        try {
            // A clone, so setting the ad count to 1 leaves the caller's slot unchanged. If cloning
            // fails, nothing is loaded.
            clone = slot.clone();
        } catch (CloneNotSupportedException e) {
            return;
        }
        clone.setAdCount(1);
        retryCount.remove(slotId);
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        // The waterfall runs only while the cache is short, but the bidding requests below go out
        // either way.
        if (wantedInteractionAds(slotId) > 0 && wfSoList != null && !wfSoList.isEmpty() && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            executor.submit(new InteractionAdLoader(this, clone, AdCloseHandler.copyWfList(wfSoList)));
        }
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slotId);
        if (bsoList != null) {
            for (int i = 0; i < bsoList.size(); i++) {
                executor.submit(new BiddingInteractionTask(this, clone, bsoList, i));
            }
        }
    }

    /**
     * Interstitial retry decision after a waterfall attempt ("-1" when it failed), as
     * reloadVideo for video: the retry runs the waterfall again with InteractionRetryListener as listener.
     */
    static void reloadInteraction(final AdPreloader preloader, final long slotId, String wfSort) {
        if (!needsRetry(slotId, wfSort, wantedInteractionAds(slotId))) {
            return;
        }
        final int maxRetry = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        Integer count = retryCount.get(slotId);
        if (count != null && count >= maxRetry) {
            BLogger.d("UAD_CP_LOG", slotId + "插屏重试次数已达" + maxRetry);
            return;
        }
        preloader.mainHandler.postDelayed(() -> preloader.retryInteraction(slotId, maxRetry), retryDelay(slotId));
    }

    private void retryInteraction(long slotId, int maxRetry) {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        if (wfSoList == null || wfSoList.isEmpty() || TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            return;
        }
        // Only one interstitial retry per slot runs at a time.
        if (Boolean.TRUE.equals(retryRunning.get(slotId))) {
            BLogger.d("UAD_CP_LOG", "插屏重试请求正在执行，return");
            return;
        }
        Integer count = retryCount.get(slotId);
        // Checked again here because the count may have moved during the delay.
        if (count != null && count >= maxRetry) {
            return;
        }
        retryRunning.put(slotId, Boolean.TRUE);
        // The count is raised before loading, so a retry counts even if it fails.
        retryCount.put(slotId, count == null ? 1 : count + 1);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(1).build();
        slot.setRty_cn(retryCount.get(slotId));
        int wfOffset = WfOffsetHelper.getWfOffset(slotId);
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = new CopyOnWriteArrayList<>();
        // Only layers up to the wf offset are kept; a negative offset keeps them all. For example,
        // offset 2 on 5 entries keeps the first 3.
        for (int i = 0; i < wfSoList.size() && (wfOffset < 0 || i <= wfOffset); i++) {
            wfList.add(wfSoList.get(i));
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 slotId=" + slotId + " 重试次数=" + retryCount.get(slotId) + " wfList.size=" + wfList.size());
        executor.submit(new InteractionWaterfallTask(new InteractionAdLoader(this, slot, wfList), wfList, new InteractionRetryListener(this, slot, slotId)));
    }

    /** Loads one interstitial from the network on the prepared slot (a preload). */
    public static void loadWfInteractionAd(UnionAdSlot slot, String source, UnionInteractionAd.UnionInteractionAdListener listener, AdRequestCallback callback) {
        // Source names match here without regard to case; only gdt sets the app id in this method.
        if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadInterstitialAd(slot, listener, callback, "", true);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdLoader.loadInteractionAd(slot, listener, callback, "", true);
        } else if ("ssp".equalsIgnoreCase(source)) {
            SspAdManager.loadInteractionAd(slot, listener, callback, "", true);
        } else if (slot.getSlotType() == 1) {
            // tt, and any other source, through the TT loader by slot type
            TtAdLoader.loadNewInteractionAd(slot, listener, callback, "", true);
        } else {
            TtAdLoader.loadInteractionExpressAd(slot, listener, callback, "", true);
        }
    }

    /** The best valid interstitial (waterfall or bidding) of the slot, taken out of the caches; null when none. */
    public UnionInteractionAd takeInteractionAd(long slotId) {
        return takeBest(slotId, new long[]{slotId}, new ComparatorSort(), interactionCache, biddingInteractionCache);
    }

    // ---------------------------------------------------------------- feed, draw, banner

    /** Preloads the feed slot through its waterfall (FeedWaterfall) while its cache is short. */
    public void preloadFeedWf(UnionAdSlot slot) {
        final UnionAdSlot clone = preloadSlot(slot, feedCache);
        if (clone == null) {
            return;
        }
        final long slotId = clone.getSlotId();
        new FeedWaterfall(clone, AdCloseHandler.copyWfList(AdCloseHandler.getWfSoList(slotId)), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_FEED_LOG", slotId + " 缓存瀑布流信息流广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                if (ads != null) {
                    for (UnionFeedAd ad : ads) {
                        // Each ad is inserted in price order; a null list caches nothing.
                        addSorted(feedCache, slotId, ad, BY_CPM);
                    }
                }
                BLogger.d("UAD_FEED_LOG", slotId + " 缓存瀑布流信息流广告成功 size=" + sizeOf(feedCache, slotId));
            }
        }).onPlatformFailed("");
    }

    /** Preloads the draw slot through its waterfall (DrawVideoAdLoader) while its cache is short. */
    public void preloadDrawAdWf(UnionAdSlot slot) {
        final UnionAdSlot clone = preloadSlot(slot, drawCache);
        if (clone == null) {
            return;
        }
        final long slotId = clone.getSlotId();
        new DrawVideoAdLoader(clone, AdCloseHandler.copyWfList(AdCloseHandler.getWfSoList(slotId)), new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", slotId + " 缓存瀑布流draw广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                if (ads != null) {
                    for (UnionDrawVideoAd ad : ads) {
                        addSorted(drawCache, slotId, ad, BY_CPM);
                    }
                }
                BLogger.d("UAD_LOG", slotId + " 缓存瀑布流draw广告成功 size=" + sizeOf(drawCache, slotId));
            }
        }).onPlatformFailed("");
    }

    /** Preloads the banner slot, its waterfall entries (gdt, tt) one after the other, while its cache is short. */
    public void preloadBannerWf(UnionAdSlot slot) {
        UnionAdSlot clone = preloadSlot(slot, bannerCache);
        if (clone != null) {
            loadBannerWf(clone, AdCloseHandler.copyWfList(AdCloseHandler.getWfSoList(clone.getSlotId())));
        }
    }

    private void loadBannerWf(final UnionAdSlot slot, final List<AdSetting.Data.As.Wf.So> wfList) {
        // The list is consumed as it goes, so an empty list means every entry has failed or been
        // skipped.
        if (wfList.isEmpty()) {
            BLogger.e("UAD_BANNER_LOG", slot.getSlotId() + " 瀑布流banner广告全部失败");
            return;
        }
        // Removing the head means each error moves on to the next entry; one success ends the
        // chain.
        AdSetting.Data.As.Wf.So so = wfList.remove(0);
        slot.setUnitId(so.getSi());
        slot.setCpm(so.getCpm());
        slot.setWf_sort("" + so.getPos());
        slot.setWf_switch("1");
        slot.setValid_time(so.getVt());
        UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_BANNER_LOG", slot.getSlotId() + " 缓存banner广告失败 " + code + " : " + message);
                loadBannerWf(slot, wfList);
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                if (ads != null) {
                    for (UnionBannerAd ad : ads) {
                        addSorted(bannerCache, slot.getSlotId(), ad, BY_CPM);
                    }
                }
                BLogger.d("UAD_BANNER_LOG", slot.getSlotId() + " 缓存banner广告成功 size=" + sizeOf(bannerCache, slot.getSlotId()));
            }
        };
        if ("gdt".equals(so.getId())) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadBannerAd(slot, listener, null, "", true);
        } else if ("tt".equals(so.getId())) {
            TtAdLoader.loadBannerAd(slot, listener, null, "", true);
        } else {
            // Sources other than gdt and tt are skipped, not loaded.
            loadBannerWf(slot, wfList);
        }
    }

    /** A one-ad copy of the slot to preload on, or null when the slot has no waterfall or a full cache. */
    private static UnionAdSlot preloadSlot(UnionAdSlot slot, Map<Long, ? extends List<?>> cache) {
        if (slot == null) {
            return null;
        }
        long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        // Full means the valid ads reach the slot's cache size.
        if (wfSoList == null || wfSoList.isEmpty() || validCount(cache.get(slotId)) >= cacheSize(slotId)) {
            return null;
        }
        try {
            // A clone, so setting the ad count to 1 leaves the caller's slot unchanged.
            UnionAdSlot clone = slot.clone();
            clone.setAdCount(1);
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** The best valid feed ad of the slot, taken out of the cache; null when none. */
    public UnionFeedAd takeFeedAd(long slotId) {
        return takeBest(slotId, new long[]{slotId}, BY_CPM, feedCache);
    }

    /** The best valid draw video ad of the slot, taken out of the cache; null when none. */
    public UnionDrawVideoAd takeDrawVideoAd(long slotId) {
        return takeBest(slotId, new long[]{slotId}, BY_CPM, drawCache);
    }

    /** The best banner ad of the slot, taken out of the cache; null when none. */
    public UnionBannerAd takeBannerAd(long slotId) {
        // Banners have no expiry, so every non-null cached banner can be returned.
        return takeBest(slotId, new long[]{slotId}, BY_CPM, bannerCache);
    }

    // ---------------------------------------------------------------- splash

    /**
     * Loads a splash ad for showing now: every bidding (bso) and waterfall (so) entry of the slot
     * is requested at once. When all have answered, or after timeoutSeconds (0 or less: the
     * slot's configured timeout), the listener gets the best ad (onLoad), or onTimeout when there
     * is none; onError when the slot has no entries.
     */
    public void loadSplash(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, int timeoutSeconds) {
        if (slot == null || listener == null) {
            return;
        }
        long slotId = slot.getSlotId();
        // Clears a previous splash load's pending time-out and delivery.
        splashHandler.removeCallbacksAndMessages(null);
        // Drops leftover results so an earlier load's ads are never delivered for this one.
        splashBiddingCache.remove(slotId);
        splashWaterfallCache.remove(slotId);
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slotId);
        List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getWfSoList(slotId);
        int bsoCount = bsoList == null ? 0 : bsoList.size();
        int soCount = wfSoList == null ? 0 : wfSoList.size();
        if (bsoCount + soCount == 0) {
            listener.onError(60004, "开屏广告配置为空");
            return;
        }
        // Reset before any request, so answers of this load are counted.
        isCanceled = false;
        splashSlot = slot;
        splashTaskCount = bsoCount + soCount;
        // For example, 3 seconds gives 3000 ms. The configured timeout is used as it stands, as
        // milliseconds.
        splashTimeoutMs = timeoutSeconds > 0 ? timeoutSeconds * 1000L : AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
        // Shared by all requests, so each one gets only the time left of the whole load.
        long startTime = System.currentTimeMillis();
        AtomicInteger finishedCount = new AtomicInteger();
        BLogger.d("UAD_LOG", "开屏请求 slotId=" + slotId + " bidding=" + bsoCount + " 瀑布流=" + soCount + " 超时=" + splashTimeoutMs);
        // The time-out is armed before the requests go out.
        splashHandler.postDelayed(new SplashLoadTimeoutTask(this, slot, listener), splashTimeoutMs);
        for (int i = 0; i < bsoCount; i++) {
            mainHandler.post(new SplashBiddingTask(this, slot, bsoList, i, finishedCount, listener, timeoutSeconds, startTime));
        }
        for (int i = 0; i < soCount; i++) {
            mainHandler.post(new SplashWaterfallTask(this, slot, wfSoList, i, finishedCount, listener, timeoutSeconds, startTime));
        }
    }

    static void fetchSplashBidding(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener, long startTime) {
        // Bidding entries carry no cpm or wf_sort; "2" marks bidding and "1" the waterfall.
        slot.setWf_switch("2");
        slot.setBidding(true);
        slot.setUnitId(bso.getSi());
        slot.setValid_time(bso.getVt());
        loadSplashFrom(bso.getId(), slot, listener, startTime);
    }

    static void fetchSplashWaterfall(UnionAdSlot slot, AdSetting.Data.As.Wf.So so, UnionSplashAd.UnionSplashAdListener listener, long startTime) {
        slot.setWf_switch("1");
        slot.setUnitId(so.getSi());
        slot.setCpm(so.getCpm());
        slot.setWf_sort("" + so.getPos());
        slot.setValid_time(so.getVt());
        loadSplashFrom(so.getId(), slot, listener, startTime);
    }

    /** One splash request with the time left of the splash load; none left counts as a time-out. */
    private static void loadSplashFrom(String source, UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long startTime) {
        // For example, a 3000 ms load with 1200 ms gone leaves 1800 ms for this request.
        long timeout = getInstance().splashTimeoutMs - (System.currentTimeMillis() - startTime);
        if (timeout <= 0) {
            listener.onTimeout();
            return;
        }
        slot.setAdCount(1);
        slot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadSplashAd(slot, listener, null, "", timeout, true);
        } else if ("ks".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            // Unlike the other sources, ks gets no time limit.
            KsAdLoader.loadSplashAd(slot, listener, null, "", true);
        } else if ("noah".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
            NoahAdapter.loadSplashAd(slot, listener, null, "", timeout, true);
        } else if ("ssp".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            SspAdManager.loadSplashAd(slot, listener, null, "", timeout, true);
        } else {
            // Any source not matched above loads through tt.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TtAdLoader.loadSplashAd(slot, listener, null, "", timeout, true);
        }
    }

    /**
     * A splash request answered. Once all have, the best ad is delivered (SplashLoadSuccessTask),
     * or, with none loaded, the time-out is reported at once.
     */
    static void notifySplashProgress(AdPreloader preloader, long slotId, UnionSplashAd.UnionSplashAdListener listener, int timeoutSeconds, int finished) {
        BLogger.d("UAD_LOG", "开屏请求返回 " + finished + "/" + preloader.splashTaskCount + " timeout=" + timeoutSeconds);
        // Nothing happens until the last request answers, or once the load is settled.
        if (preloader.isCanceled || finished < preloader.splashTaskCount) {
            return;
        }
        if (sizeOf(splashBiddingCache, slotId) + sizeOf(splashWaterfallCache, slotId) > 0) {
            preloader.splashHandler.post(new SplashLoadSuccessTask(preloader, slotId, listener));
        } else {
            // No ad at all: the pending time-out is replaced by one reported right away.
            preloader.splashHandler.removeCallbacksAndMessages(null);
            preloader.splashHandler.post(new SplashLoadTimeoutTask(preloader, preloader.splashSlot, listener));
        }
    }

    /** The splash load is settled: the pending time-out is dropped and later answers are ignored. */
    static void clearSplashTimeout(AdPreloader preloader) {
        preloader.splashHandler.removeCallbacksAndMessages(null);
        preloader.isCanceled = true;
    }

    // ---------------------------------------------------------------- cache helpers

    /** The head So of the list as an AdTypeInfo, without removing it; null when none is left. */
    public static AdTypeInfo takeAdTypeInfo(List adTypeList) {
        Object head;
        try {
            // Another task may empty the shared list between the check and get.
            head = adTypeList == null || adTypeList.isEmpty() ? null : adTypeList.get(0);
        } catch (IndexOutOfBoundsException e) {
            head = null;
        }
        // An entry that is not an So gives null just like an empty list.
        if (!(head instanceof AdSetting.Data.As.Wf.So)) {
            return null;
        }
        AdSetting.Data.As.Wf.So so = (AdSetting.Data.As.Wf.So) head;
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSource(so.getId());
        adTypeInfo.setUnitId(so.getSi());
        adTypeInfo.setCpm(so.getCpm());
        adTypeInfo.setWf_sort(so.getPos());
        adTypeInfo.setValid_time(so.getVt());
        adTypeInfo.setPlacementId(so.pid);
        adTypeInfo.setRpm(so.rpm);
        adTypeInfo.setVideoAdType(so.type);
        adTypeInfo.setSt(so.st);
        return adTypeInfo;
    }

    /**
     * Takes the best valid ad of the slots out of the caches. Expired ads are dropped and reported
     * (ad_cache_timeout). A bidding winner's network is told it won against the second-best ad;
     * the other bidding ads lost and are dropped, their networks told. An ad won from another slot
     * gets slotId as its fallback slot, so the close preloads slotId again.
     */
    @SafeVarargs
    private static <T> T takeBest(long slotId, long[] slotIds, Comparator<? super T> order, Map<Long, List<T>>... caches) {
        List<T> ads = new ArrayList<>();
        for (long id : slotIds) {
            for (Map<Long, List<T>> cache : caches) {
                // Ids of 0 or less mean a slot is not configured and are skipped.
                List<T> list = id > 0 ? cache.get(id) : null;
                if (list == null) {
                    continue;
                }
                // Iterates over a copy because removeAd changes these lists.
                for (T ad : new ArrayList<>(list)) {
                    // An expired ad is removed from every given cache, not only this slot's.
                    if (!isValidAd(ad)) {
                        removeAd(ad, caches);
                        AdEventReporter.reportCacheTimeout(ad);
                    } else if (!ads.contains(ad)) {
                        ads.add(ad);
                    }
                }
            }
        }
        if (ads.isEmpty()) {
            return null;
        }
        Collections.sort(ads, order);
        T best = ads.get(0);
        // Taken out of the caches before the win and loss notices go out.
        removeAd(best, caches);
        AdInfo adInfo = adInfoOf(best);
        if (adInfo != null && adInfo.slotId != slotId) {
            adInfo.fallbackSlotId = slotId;
        }
        if (BiddingReportHelper.isBidding(best)) {
            // The second-best ad is the reference price for the win notice, or null when it was
            // the only ad.
            BiddingReportHelper.sendWin(slotId, best, ads.size() > 1 ? ads.get(1) : null);
        }
        // Only bidding ads are dropped as losers; waterfall ads stay cached for later.
        for (int i = 1; i < ads.size(); i++) {
            if (BiddingReportHelper.isBidding(ads.get(i))) {
                removeAd(ads.get(i), caches);
                BiddingReportHelper.sendLoss(slotId, best, ads.get(i));
            }
        }
        return best;
    }

    @SafeVarargs
    private static <T> void removeAd(T ad, Map<Long, List<T>>... caches) {
        for (Map<Long, List<T>> cache : caches) {
            // Locks the same map as addSorted, so a list is never sorted and pruned at the same
            // time.
            synchronized (cache) {
                for (List<T> list : cache.values()) {
                    list.remove(ad);
                }
            }
        }
    }

    static <T> void addSorted(Map<Long, List<T>> cache, long slotId, T ad, Comparator<? super T> order) {
        synchronized (cache) {
            List<T> list = cache.get(slotId);
            if (list == null) {
                list = new ArrayList<>();
                cache.put(slotId, list);
            }
            list.add(ad);
            // The whole list is sorted again after each add, so every list stays best price first.
            Collections.sort(list, order);
        }
    }

    /** The ads of every cache but the splash ones, for the slot or, with null, for all slots. */
    static List<Object> cachedAds(Long slotId) {
        List<Object> ads = new ArrayList<>();
        List<Map<Long, ? extends List<?>>> caches = new ArrayList<>();
        // The splash caches and realSlotCache are left out.
        Collections.addAll(caches, rewardVideoCache, newRewardVideoCache, highPriceRewardCache, fullScreenCache,
                highPriceFullScreenCache, interactionCache, biddingInteractionCache, feedCache, drawCache, bannerCache);
        for (Map<Long, ? extends List<?>> cache : caches) {
            synchronized (cache) {
                for (Map.Entry<Long, ? extends List<?>> entry : cache.entrySet()) {
                    if (slotId == null || slotId.equals(entry.getKey())) {
                        ads.addAll(entry.getValue());
                    }
                }
            }
        }
        return ads;
    }

    static AdInfo adInfoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof AdInfo) {
            return (AdInfo) ad;
        }
        return null;
    }

    /** Whether the ad may still be shown; banners and splash ads carry no expiry. */
    static boolean isValidAd(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).isValid();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).isValid();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).isValid();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).isValid();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).isValid();
        }
        // A null ad is never valid.
        return ad != null;
    }

    /** Feed, draw and banner ads best price first by their AdInfo.cpm. */
    private static final Comparator<Object> BY_CPM = (a, b) -> {
        AdInfo infoA = adInfoOf(a);
        AdInfo infoB = adInfoOf(b);
        // b is compared before a, which gives descending order. For example, cpm 5.0 sorts before
        // 2.0, and a null AdInfo counts as 0.
        return Double.compare(infoB == null ? 0 : AdCacheChecker.parseCpm(infoB.cpm), infoA == null ? 0 : AdCacheChecker.parseCpm(infoA.cpm));
    };

    private static int validCount(List<?> ads) {
        int count = 0;
        if (ads != null) {
            // Counts over a copy while other threads may change the list.
            for (Object ad : new ArrayList<>(ads)) {
                if (isValidAd(ad)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static int sizeOf(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> list = cache.get(slotId);
        return list == null ? 0 : list.size();
    }

    private static int cacheSize(long slotId) {
        return AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
    }

    private static int wantedVideoAds(long slotId) {
        // Negative when the cache holds more valid ads than its size; callers treat 0 or less as
        // full.
        return cacheSize(slotId) - validCount(rewardVideoCache.get(slotId)) - validCount(fullScreenCache.get(slotId));
    }

    private static int wantedInteractionAds(long slotId) {
        return cacheSize(slotId) - validCount(interactionCache.get(slotId)) - validCount(biddingInteractionCache.get(slotId));
    }

    /** A retry is due while ads are wanted and the attempt failed ("-1") or its layer lies below the slot's wf offset. */
    private static boolean needsRetry(long slotId, String wfSort, int wanted) {
        if (wanted <= 0) {
            return false;
        }
        if ("-1".equals(wfSort)) {
            return true;
        }
        int wfOffset = WfOffsetHelper.getWfOffset(slotId);
        try {
            // For example, with offset 2, wfSort "3" retries and "2" does not. A negative offset
            // retries only failures, and non-numeric text never retries.
            return wfOffset >= 0 && Integer.parseInt(wfSort) > wfOffset;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The slot's retry delay (config, seconds) in ms. */
    private static long retryDelay(long slotId) {
        // A negative config counts as 0. For example, 5 gives 5000 ms.
        return Math.max(0, AdTool.getAdTool().getAdxManager().getRetryDelayTime(slotId)) * 1000L;
    }

    private static UnionAdSlot videoSlot(long slotId, int adCount) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(adCount).build();
    }
}
