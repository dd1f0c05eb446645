package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.callback.BannerAdHandler;
import com.lannevel.union.sdk.callback.DrawVideoAdHandler;
import com.lannevel.union.sdk.callback.DrawVideoAdLoader;
import com.lannevel.union.sdk.callback.FeedAdHandler;
import com.lannevel.union.sdk.callback.FeedWaterfall;
import com.lannevel.union.sdk.callback.FullScreenVideoAdHandler;
import com.lannevel.union.sdk.callback.InteractionAdLoader;
import com.lannevel.union.sdk.callback.RewardVideoAdLoader;
import com.lannevel.union.sdk.callback.SplashAdLoader;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;
import com.lannevel.union.sdk.gdt.AppLogInitializer;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.HuaweiAdLoader;
import com.lannevel.union.sdk.gdt.IqyAdapter;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoUtils;
import com.lannevel.union.sdk.gdt.PddRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The SDK's entry for the app: init starts the ad exchange, its config fetch and every network
 * SDK, tracks the activities and preloads the video slots; then one load per ad kind. Each load
 * hands the caller's listener the best ad cached by AdPreloader, else one loaded now through the
 * callback handlers (or an error); the app shows it through the ad itself (render,
 * showRewardVideoAd, showFullScreenVideoAd) or, for splash, through showSplashAd here.
 */
public final class AdUnionTool {
    private static final AdUnionTool instance = new AdUnionTool();

    /**
     * Per-unit show, click and error counts, fed by AdEventReporter.
     */
    public final AdSlotManager adSlotManager = new AdSlotManager();

    private Context context;
    private Application application;
    /**
     * The network app ids the app gives at init, by network name ("tt", "gdt", "ks", ...).
     */
    private final Map<String, String> appIds = new ConcurrentHashMap<>();
    private String channel;
    private boolean debug;
    private UnionCustomController customController;
    /**
     * Set before any work is done. A second init is ignored even when its arguments differ,
     * including its app ids.
     */
    private boolean initialized;

    private AdUnionTool() {
    }

    public static AdUnionTool getAdTool() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The app id the app gave for the network, else the one in the ad exchange's config ("aids"),
     * else null.
     */
    public String getAppId(String net) {
        if (net == null) {
            return null;
        }
        String appId = appIds.get(net);
        // An empty id given by the app counts as missing, so the config's id is used instead.
        if (TextUtils.isEmpty(appId)) {
            Map<String, String> configIds = AdTool.getAdTool().getAdxManager().getAppIds();
            appId = configIds == null ? null : configIds.get(net);
        }
        return appId;
    }

    /**
     * Starts the SDK once: activity tracking, the ad exchange and its config, then every network
     * SDK (after the config answers, since their privacy switches come from it).
     *
     * @param appIds         network app ids by network name: tt, gdt, ks, ssp, noah, op, pdd, hw,
     *                       smb ("appId&amp;appKey"), iqy, and mea (the AppLog app key)
     * @param customController told when a network finished its init; may be null
     */
    public void init(Application application, String channel, boolean debug, boolean multiProcess,
                     Map<String, String> appIds, UnionCustomController customController) {
        // A null application leaves the SDK uninitialized, so a later call can still start it.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        this.application = application;
        this.context = application.getApplicationContext();
        this.channel = channel;
        this.debug = debug;
        this.customController = customController;
        if (appIds != null) {
            for (Map.Entry<String, String> entry : appIds.entrySet()) {
                // ConcurrentHashMap rejects null keys and values, so such entries are skipped
                // rather than thrown on.
                if (entry.getKey() != null && entry.getValue() != null) {
                    this.appIds.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The loaders take the activity on screen from here.
        application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        AdTool.getAdTool().init(application, channel, debug, multiProcess);
        // The answer may come on the HTTP client's thread; the SDKs are started on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        AdTool.getAdTool().getAdxManager().uploadConfig(new ConfigBackListener() {
            @Override
            public void onSuccess(final long sidN, final long sidF) {
                BLogger.d("UAD_LOG", "config loaded sid_n=" + sidN + " sid_f=" + sidF);
                // The networks are started before the preload is posted, so the preload runs after
                // them on the main thread.
                main.post(() -> {
                    initNetworks();
                    preloadVideoSlots(sidN, sidF);
                });
            }

            @Override
            public void onFailed() {
                BLogger.e("UAD_LOG", "config failed");
                // On failure the networks still start, with the app's ids or whatever config the
                // exchange already holds. No slot is preloaded.
                main.post(() -> initNetworks());
            }
        });
    }

    /**
     * Each loader's init ignores a missing app id and a repeat call.
     */
    private void initNetworks() {
        GdtAdHelper.initSdk(context, getAppId("gdt"));
        TtAdLoader.init(context, getAppId("tt"), debug, customController);
        KsAdLoader.initSdk(context, getAppId("ks"), debug);
        SspAdManager.initSdk(context, getAppId("ssp"), debug);
        NoahAdapter.init(application, getAppId("noah"));
        OppoRewardVideoUtils.init(context, getAppId("op"), debug);
        // pdd is requested in the bidding queues as well as the waterfall.
        PddRewardVideoManager.initSdk(application, getAppId("pdd"), true);
        HuaweiAdLoader.init(context, getAppId("hw"));
        SigmobAdHelper.initSdk(context, getAppId("smb"));
        IqyAdapter.init(context, getAppId("iqy"), debug);
        AppLogInitializer.initAppLog(context, getAppId("mea"), debug, channel);
    }

    /**
     * Fills the caches of the config's buffered slots and its two slot ids. Posted, so that the
     * network SDKs' start answers already posted come first.
     */
    private void preloadVideoSlots(long sidN, long sidF) {
        final List<Long> slotIds = new ArrayList<>();
        List<Long> buff = adx().getSlotIdBuff();
        if (buff != null) {
            slotIds.addAll(buff);
        }
        // The two config slot ids come after the buffered ones. An id already in the buffer is
        // added a second time.
        slotIds.add(sidN);
        slotIds.add(sidF);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdPreloader.getInstance().preLoadWfVideoAd(0, slotIds, true);
            }
        });
    }

    private static LiquidAdManager adx() {
        return AdTool.getAdTool().getAdxManager();
    }

    /**
     * A copy of the slot's waterfall list (the serial waterfalls consume their list), or null when
     * the slot has none.
     */
    private static List<AdSetting.Data.As.Wf.So> wfList(long slotId) {
        List<AdSetting.Data.As.Wf.So> list = adx().getWfSoList(slotId);
        // A copy, so a waterfall that consumes its list leaves the exchange's list intact. An
        // empty list counts as none, and the caller falls back to the chosen network.
        return list == null || list.isEmpty() ? null : new ArrayList<>(list);
    }

    /**
     * The network entry the config picks for the slot, with its unit id looked up when the entry
     * has none; kind is "rw" or "fs" for video, null otherwise.
     */
    private static AdTypeInfo chooseSource(long slotId, String kind) {
        AdTypeInfo info = adx().chooseAdTypeInfo(slotId);
        // A config entry without a source is loaded through tt.
        if (TextUtils.isEmpty(info.getSource())) {
            info.setSource("tt");
        }
        if (TextUtils.isEmpty(info.getUnitId())) {
            // Video kinds use the kind-specific lookup. Other ads use the plain one.
            info.setUnitId(kind == null ? adx().getAdUnitId(slotId, info.getSource()) : adx().getAdUnitId(slotId, info.getSource(), kind));
        }
        return info;
    }

    /**
     * Writes the chosen entry onto the slot for a direct (non-video) load.
     */
    private void fillSlot(UnionAdSlot slot, AdTypeInfo info) {
        slot.setAppId(getAppId(info.getSource()));
        slot.setUnitId(info.getUnitId());
        slot.setCpm(info.getCpm());
        // Stored as text; for example, a sort of 3 becomes "3".
        slot.setWf_sort(info.getWf_sort() + "");
        slot.setValid_time(info.getValid_time());
        // The type is per network. A type of 1 selects the non-template loaders below.
        slot.setSlotType(adx().getSlotType(slot.getSlotId(), info.getSource()));
        slot.setStartFetchTime(System.currentTimeMillis());
    }

    /**
     * Reward video: the best valid cached ad of the slot (and its bidding slots) to
     * listener.onLoad; without one, an ad loaded from the chosen network, a failure moving down
     * the network's backup list (RewardVideoAdLoader) until the last error reaches
     * listener.onError.
     */
    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        // Without a cached ad, the load goes to a network. The touch is reported with whether that
        // network load follows.
        UnionRewardVideoAd cached = AdPreloader.getInstance().takeRewardVideoAd(slot.getSlotId());
        AdEventReporter.reportAdTouch(slot, cached == null);
        if (cached != null) {
            // A cached ad is reported as shown when it is handed over, not when the app displays
            // it.
            AdEventReporter.reportAdShow(cached.getAdInfo());
            listener.onLoad(cached);
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), "rw");
        AdRequest request = new AdRequest();
        request.rewardListener = listener;
        request.callback = new RewardVideoAdLoader(slot, request, info.getSource());
        AdEventReporter.reportAdSlot(slot, info.getSource());
        // fillSlot is not used for video. Only the app id is set here, and SlotFiller takes the
        // chosen entry itself.
        slot.setAppId(getAppId(info.getSource()));
        SlotFiller.fillSlotWithPlacement(slot, request, info);
    }

    /**
     * Full-screen video, express full-screen included (entries of type "frw"): the best valid
     * cached ad to listener.onLoad; without one, an ad loaded now with the network's backup list
     * behind it (FullScreenVideoAdHandler).
     */
    public void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        UnionFullScreenVideoAd cached = AdPreloader.getInstance().takeFullScreenVideoAd(slot.getSlotId());
        AdEventReporter.reportAdTouch(slot, cached == null);
        if (cached != null) {
            AdEventReporter.reportAdShow(cached.getAdInfo());
            listener.onLoad(cached);
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), "fs");
        AdRequest request = new AdRequest();
        request.fullScreenListener = listener;
        request.callback = new FullScreenVideoAdHandler(slot, request, info.getSource());
        AdEventReporter.reportAdSlot(slot, info.getSource());
        slot.setAppId(getAppId(info.getSource()));
        // Express full-screen entries go through the express filler. Every other type uses the
        // plain one.
        if ("frw".equalsIgnoreCase(info.getVideoAdType())) {
            SlotFiller.fillExpressSlot(slot, request, info);
        } else {
            SlotFiller.fillSlot(slot, request, info);
        }
    }

    /**
     * Interstitial: the best valid cached ad (waterfall or bidding) to listener.onLoad; without
     * one, the ads of the chosen network with one tt/gdt retry (InteractionAdLoader).
     */
    public void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        UnionInteractionAd cached = AdPreloader.getInstance().takeInteractionAd(slot.getSlotId());
        AdEventReporter.reportAdTouch(slot, cached == null);
        if (cached != null) {
            AdEventReporter.reportAdShow(cached.getAdInfo());
            // The listener takes a list, so the cached ad goes in a one-element list.
            listener.onLoad(Collections.singletonList(cached));
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), null);
        fillSlot(slot, info);
        InteractionAdLoader handler = new InteractionAdLoader(slot, listener);
        AdEventReporter.reportAdSlot(slot, info.getSource());
        String source = info.getSource();
        if ("gdt".equalsIgnoreCase(source)) {
            GdtAdHelper.loadInterstitialAd(slot, listener, handler, "", false);
        } else if ("ssp".equalsIgnoreCase(source)) {
            SspAdManager.loadInteractionAd(slot, listener, handler, "", false);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdLoader.loadInteractionAd(slot, listener, handler, "", false);
        } else if (slot.getSlotType() == 1) {
            TtAdLoader.loadNewInteractionAd(slot, listener, handler, "", false);
        } else {
            TtAdLoader.loadInteractionExpressAd(slot, listener, handler, "", false);
        }
    }

    /**
     * Feed: the best cached ad when there is one; else the slot's waterfall in order
     * (FeedWaterfall) when it has one, else the chosen network with one tt/gdt retry
     * (FeedAdHandler). The ads go to listener.onLoad.
     */
    public void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        UnionFeedAd cached = AdPreloader.getInstance().takeFeedAd(slot.getSlotId());
        // Unlike the video and interstitial loads, no touch is reported for feed.
        if (cachedOrWaterfall(slot, cached, cached == null ? null : cached.getAdInfo(), listener::onLoad,
                list -> new FeedWaterfall(slot, list, listener))) {
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), null);
        fillSlot(slot, info);
        FeedAdHandler handler = new FeedAdHandler(slot, listener);
        AdEventReporter.reportAdSlot(slot, info.getSource());
        String source = info.getSource();
        if ("gdt".equalsIgnoreCase(source)) {
            if (slot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(slot, listener, handler, "");
            } else {
                GdtAdHelper.loadTemplateFeedAd(slot, listener, handler, "", false);
            }
        } else if ("ssp".equalsIgnoreCase(source)) {
            if (slot.getSlotType() == 1) {
                SspAdManager.loadFeedAd(slot, listener, handler, "", false);
            } else {
                SspAdManager.loadExpressFeed(slot, listener, handler, "", false);
            }
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdLoader.loadFeedAd(slot, listener, handler, "", false);
        } else if ("noah".equalsIgnoreCase(source)) {
            NoahAdapter.loadFeedAd(slot, listener, handler, "", false);
        } else {
            TtAdLoader.loadFeedAd(slot, listener, handler, "", false);
        }
    }

    /**
     * What the feed and draw loads share: the cached ad to onLoad when there is one, else the
     * slot's waterfall when it has one, which takes its first entry as if a platform had failed.
     * False when neither, for the chosen network to load.
     */
    private <T> boolean cachedOrWaterfall(UnionAdSlot slot, T cached, AdInfo cachedInfo, Consumer<List<T>> onLoad,
                                          Function<List<AdSetting.Data.As.Wf.So>, AdRequestCallback> waterfall) {
        if (cached != null) {
            AdEventReporter.reportAdShow(cachedInfo);
            onLoad.accept(Collections.singletonList(cached));
            return true;
        }
        List<AdSetting.Data.As.Wf.So> list = wfList(slot.getSlotId());
        if (list == null) {
            return false;
        }
        // The waterfall's slot type replaces the one the app built the slot with.
        slot.setSlotType(adx().getWfSlotType(slot.getSlotId()));
        slot.setStartFetchTime(System.currentTimeMillis());
        // The waterfall object is not kept here. It loads its first entry through its own failure
        // path.
        waterfall.apply(list).onPlatformFailed("");
        return true;
    }

    /**
     * Banner: the best cached ad when there is one; else tt or gdt as the config picks, with one
     * retry on the other (BannerAdHandler). The ads go to listener.onLoad.
     */
    public void loadBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        UnionBannerAd cached = AdPreloader.getInstance().takeBannerAd(slot.getSlotId());
        if (cached != null) {
            AdEventReporter.reportAdShow(cached.getAdInfo());
            listener.onLoad(Collections.singletonList(cached));
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), null);
        fillSlot(slot, info);
        // A banner requests exactly one ad, whatever count the app set on the slot.
        slot.setAdCount(1);
        BannerAdHandler handler = new BannerAdHandler(slot, listener);
        AdEventReporter.reportAdSlot(slot, info.getSource());
        // Every source other than gdt, tt included, loads through tt.
        if ("gdt".equalsIgnoreCase(info.getSource())) {
            GdtAdHelper.loadBannerAd(slot, listener, handler, "", false);
        } else {
            TtAdLoader.loadBannerAd(slot, listener, handler, "", false);
        }
    }

    /**
     * Draw video: the best cached ad when there is one; else the slot's waterfall in order
     * (DrawVideoAdLoader) when it has one, else the chosen network with the tt, gdt, ks rotation
     * (DrawVideoAdHandler).
     */
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        UnionDrawVideoAd cached = AdPreloader.getInstance().takeDrawVideoAd(slot.getSlotId());
        if (cachedOrWaterfall(slot, cached, cached == null ? null : cached.getAdInfo(), listener::onLoad,
                list -> new DrawVideoAdLoader(slot, list, listener))) {
            return;
        }
        AdTypeInfo info = chooseSource(slot.getSlotId(), null);
        fillSlot(slot, info);
        DrawVideoAdHandler handler = new DrawVideoAdHandler(slot, listener);
        AdEventReporter.reportAdSlot(slot, info.getSource());
        if ("gdt".equalsIgnoreCase(info.getSource())) {
            GdtAdHelper.loadDrawVideoAd(slot, handler, listener, "", false);
        } else if ("ks".equalsIgnoreCase(info.getSource())) {
            KsAdLoader.loadDrawAd(slot, handler, listener, "", false);
        } else {
            TtAdLoader.loadDrawVideoAd(slot, handler, listener, "", false);
        }
    }

    /**
     * Splash: when the slot has bidding or waterfall entries, all of them at once with the
     * time-out (AdPreloader.loadSplash): the best ad to listener.onLoad, or onTimeout; else the
     * chosen network with one tt/gdt retry (SplashAdLoader). timeoutSeconds 0 or less means the
     * slot's configured time-out. The ad is shown with showSplashAd.
     */
    public void loadSplashAd(UnionAdSlot slot, int timeoutSeconds, UnionSplashAd.UnionSplashAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getBsoList(slot.getSlotId());
        // The waterfall list is fetched only to test whether it is empty. A null bidding list and
        // an empty one both mean no bidding.
        if (wfList(slot.getSlotId()) != null || (bsoList != null && !bsoList.isEmpty())) {
            // The raw seconds are passed on. AdPreloader resolves a value of 0 or less itself.
            AdPreloader.getInstance().loadSplash(slot, listener, timeoutSeconds);
            return;
        }
        // The time-out is in milliseconds; for example, 3 seconds gives 3000. Multiplying by a
        // long keeps large inputs from overflowing int.
        long timeout = timeoutSeconds > 0 ? timeoutSeconds * 1000L : adx().getSlotTimeout(slot.getSlotId());
        AdTypeInfo info = chooseSource(slot.getSlotId(), null);
        fillSlot(slot, info);
        SplashAdLoader handler = new SplashAdLoader(slot, listener, timeout);
        AdEventReporter.reportAdSlot(slot, info.getSource());
        String source = info.getSource();
        if ("gdt".equalsIgnoreCase(source)) {
            GdtAdHelper.loadSplashAd(slot, listener, handler, "", timeout, false);
        } else if ("ks".equalsIgnoreCase(source)) {
            // The ks call takes no time-out. Only SplashAdLoader holds it for this network.
            KsAdLoader.loadSplashAd(slot, listener, handler, "", false);
        } else if ("ssp".equalsIgnoreCase(source)) {
            SspAdManager.loadSplashAd(slot, listener, handler, "", timeout, false);
        } else if ("noah".equalsIgnoreCase(source)) {
            NoahAdapter.loadSplashAd(slot, listener, handler, "", timeout, false);
        } else {
            TtAdLoader.loadSplashAd(slot, listener, handler, "", timeout, false);
        }
    }

    /**
     * Shows a loaded splash ad in the container; its show, click, skip and time-over reach
     * interactionListener. Returns false when it cannot be shown (reported as ad_no_show).
     */
    public boolean showSplashAd(UnionSplashAd ad, ViewGroup container, UnionSplashAd.InteractionListener interactionListener) {
        // Only a KsSplashAdWrapper can be shown here. Any other ad, null included, is reported as
        // not shown.
        if (!(ad instanceof KsSplashAdWrapper)) {
            AdEventReporter.reportAdNoShow(ad == null ? null : ad.getAdInfo(), "");
            return false;
        }
        KsSplashAdWrapper splashAd = (KsSplashAdWrapper) ad;
        splashAd.setInteractionListener(interactionListener);
        return splashAd.showSplashAd(container);
    }

    /**
     * Counts per ad unit what AdEventReporter passes on each show, click and dropped request:
     * requests, shows (with their cpm summed), clicks, errors and the last error. The counts are
     * kept in memory and in the preferences file "union_ad_slot" (one JSON object per unit id).
     */
    public static final class AdSlotManager {
        private static final String PREFS = "union_ad_slot";
        private final Map<String, JSONObject> slots = new ConcurrentHashMap<>();

        /**
         * Synchronized because each count is read, added to and written back. A JSONObject shared
         * across threads needs that guard.
         */
        public synchronized void updateAdSlot(String unitId, int request, double cpm, int click, int show, int errorCode, String errorMsg, String net) {
            if (TextUtils.isEmpty(unitId)) {
                return;
            }
            try {
                JSONObject slot = slots.get(unitId);
                Context context = AdUnionTool.getAdTool().getContext();
                // Before init the context is null, and counts stay in memory only. A unit first
                // counted then never picks up its saved counts, because its object is cached
                // without them.
                SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (slot == null) {
                    String saved = prefs == null ? null : prefs.getString(unitId, null);
                    // Saved text that is not JSON throws and is caught below. The unit never
                    // enters the map, so every later update for it is dropped the same way.
                    slot = TextUtils.isEmpty(saved) ? new JSONObject() : new JSONObject(saved);
                    slots.put(unitId, slot);
                }
                // Missing fields read as 0, so a new unit starts from zero.
                slot.put("request", slot.optInt("request") + request);
                slot.put("click", slot.optInt("click") + click);
                slot.put("show", slot.optInt("show") + show);
                if (show > 0) {
                    // cpm is added only when the call reports a show. For example, shows at 1.5
                    // and 2.0 sum to 3.5.
                    slot.put("cpm", slot.optDouble("cpm", 0) + cpm);
                }
                if (errorCode != 0) {
                    // Each call with a non-zero code adds one error, whatever the code. Only the
                    // last code and message are kept.
                    slot.put("error", slot.optInt("error") + 1);
                    slot.put("error_code", errorCode);
                    slot.put("error_msg", errorMsg == null ? "" : errorMsg);
                }
                if (!TextUtils.isEmpty(net)) {
                    slot.put("source", net);
                }
                if (prefs != null) {
                    // The whole object is rewritten under the unit id on every update.
                    prefs.edit().putString(unitId, slot.toString()).apply();
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "updateAdSlot error:" + e.getMessage());
            }
        }
    }
}
