/*
 * Requests draw-video, feed and reward-video ads from the AdTool ADX manager and turns each answer
 * into either union ad wrappers for the listener or a redirect through AdRequestCallback. Each
 * method copies fields of the UnionAdSlot into a LiquidAdSlot, starts the request and decides in
 * the asynchronous listener where the result goes. When a callback is present, failures and
 * placeholder payloads go to it (requestAd, onPlatformFailed, skipSdk); otherwise the listener
 * gets onError. An empty payload or "ownflow" marks an ad served directly, which is wrapped with
 * an AdInfo built from the slot's size and tracking fields.
 */
package com.lannevel.union.sdk.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.DrawVideoAdImpl;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; every entry point is static and keeps its state in the captured parameters of
 * its anonymous listener.
 */
public final class AdxAdLoader {

    /**
     * Starts getAdCount() separate requests with one shared LiquidAdSlot, so the listener can
     * receive one onLoad or onError per request rather than one combined result. A count of zero
     * or less starts none and calls nothing back. A null slot is reported to the listener only,
     * never to the callback.
     */
    public static void loadDrawVideo(final UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdRequestCallback callback) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        unionAdSlot.getAdCount();
        // Only slot id, app info, web info and the plugin flag go to the ADX slot; express size
        // stays on the union slot and is applied to each AdInfo after loading.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                // With a callback the error code and message are not forwarded; the callback is
                // asked to request from "__sdk__tt" with "adx" as extra info, and the listener
                // hears the error only when no callback exists.
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.requestAd("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }

                public void onLoad(List<LiquidDrawVideoAd> ads) {
                    // A null or empty result is routed exactly like an error, callback first,
                    // except that the listener gets code -1.
                    if (ads == null || ads.size() == 0) {
                        if (callback != null) {
                            callback.requestAd("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    // Collects wrappers for directly served ads; null elements are skipped without
                    // notice.
                    List<UnionDrawVideoAd> list = new ArrayList<>();
                    for (int j = 0; j < ads.size(); j++) {
                        LiquidDrawVideoAd ad = ads.get(j);
                        if (ad != null) {
                            String payload = ad.getPayload();
                            ad.getUuid();
                            // A payload other than "ownflow" is a placeholder pointing to another platform
                            if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                                // The first placeholder ends onLoad at once: wrappers already
                                // built for earlier ads are dropped and listener.onLoad is not
                                // called for this batch. For example [ownflow ad, ad with payload
                                // X] gives requestAd(X, extraInfo) with a callback, or a single
                                // onError(-1, ...) without one.
                                if (callback != null) {
                                    callback.requestAd(payload, ad.getExtraInfo());
                                    return;
                                } else if (listener != null) {
                                    listener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                // The second AdInfo argument is left empty; draw ads copy only
                                // express width and height from the slot.
                                AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                                info.expressWidth = unionAdSlot.getExpressViewWidth();
                                info.expressHeight = unionAdSlot.getExpressViewHeight();
                                // ads.get(j) is the same non-null ad tested above; the wrapper
                                // also keeps the union slot itself.
                                DrawVideoAdImpl adImpl = new DrawVideoAdImpl(ads.get(j), info, unionAdSlot);
                                if (listener != null) {
                                    list.add(adImpl);
                                }
                            }
                        }
                    }
                    // Called even when every element was null, in which case the listener receives
                    // an empty list.
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
        }
    }

    /**
     * Same flow as loadDrawVideo for feed ads: one request per adCount, callback-first routing of
     * errors, empty results and placeholders, and a listener batch of FeedAdImpl wrappers.
     */
    public static void loadFeed(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback callback) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        unionAdSlot.getAdCount();
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            // Each of the adCount requests gets its own listener instance, but all share the same
            // listener and callback, so one request's placeholder does not stop the others.
            AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
                public void onError(int code, String message) {
                    if (callback != null) {
                        callback.requestAd("__sdk__tt", "adx");
                    } else if (listener != null) {
                        listener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }

                public void onLoad(List<LiquidFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (callback != null) {
                            callback.requestAd("__sdk__tt", "adx");
                        } else if (listener != null) {
                            listener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> list = new ArrayList<>();
                    for (int j = 0; j < ads.size(); j++) {
                        LiquidFeedAd liquidAd = ads.get(j);
                        if (liquidAd != null) {
                            String payload = liquidAd.getPayload();
                            liquidAd.getUuid();
                            // A payload other than "ownflow" is a placeholder pointing to another platform
                            if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                                // As with draw ads, the first placeholder abandons the whole
                                // batch, including wrappers built before it.
                                if (callback != null) {
                                    callback.requestAd(payload, liquidAd.getExtraInfo());
                                    return;
                                } else if (listener != null) {
                                    listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                // Feed ads carry the slot's template and rty_cn value besides the
                                // express size, and FeedAdImpl is not given the union slot, unlike
                                // DrawVideoAdImpl.
                                AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                                info.expressWidth = unionAdSlot.getExpressViewWidth();
                                info.expressHeight = unionAdSlot.getExpressViewHeight();
                                info.template = unionAdSlot.getTemplate();
                                info.rtyCn = unionAdSlot.getRty_cn();
                                FeedAdImpl adImpl = new FeedAdImpl(ads.get(j), info);
                                if (listener != null) {
                                    list.add(adImpl);
                                }
                            }
                        }
                    }
                    // May deliver an empty list when all returned elements were null.
                    if (listener != null) {
                        listener.onLoad(list);
                    }
                }
            });
        }
    }

    /**
     * Starts one request whatever adCount is, which is only logged, and passes isBidding to the
     * ADX manager. Unlike the other loaders, a callback whose isFinished() is true is treated like
     * no callback, so late answers go to the listener.
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdRequestCallback callback, final boolean isBidding) {
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // The reward slot also carries orientation; the setters below copy cache time, cpm, rpm,
        // wf_sort, valid time, wf_switch, source, is_fs, is_force, unit id, rty_cn, start fetch
        // time and req_count so the ADX side sees the same request context.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId()).setOrientation(unionAdSlot.getOrientation()).setAppInfo(unionAdSlot.getAppInfo()).setWebInfo(unionAdSlot.getWebInfo()).setPlugin(unionAdSlot.isPlugin()).build();
        adSlot.setCache_time(unionAdSlot.getCache_time());
        adSlot.setCpm(unionAdSlot.getCpm());
        adSlot.setRpm(unionAdSlot.getRpm());
        // wf_sort is turned into its decimal string by concatenation, e.g. 3 becomes "3".
        adSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
        adSlot.setValid_time(unionAdSlot.getValid_time());
        adSlot.setWf_switch(unionAdSlot.getWf_switch());
        adSlot.setSource(source);
        adSlot.setIs_fs(unionAdSlot.getIs_fs());
        adSlot.setIs_force(unionAdSlot.isIs_force());
        adSlot.setUnitId(unionAdSlot.getUnitId());
        adSlot.setRty_cn(unionAdSlot.getRty_cn());
        adSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        adSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            public void onError(int code, String message) {
                // An active callback receives onPlatformFailed(source) and the listener is not
                // told; the listener hears the error only when there is no callback or it has
                // finished.
                if (callback == null || callback.isFinished()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.onPlatformFailed(source);
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }

            public void onLoad(LiquidRewardVideoAd ad) {
                if (ad == null) {
                    if (callback == null || callback.isFinished()) {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    } else {
                        callback.onPlatformFailed(source);
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }
                // Three outcomes are checked in order: a non-empty backup list, then a placeholder
                // payload, then a directly served ad; the backup list wins even when a placeholder
                // payload is also set.
                List<String> bestNames = ad.getAdxBackupList();
                String payload = ad.getPayload();
                ad.getUuid();
                BLogger.d("UAD_LOG", "choose payload=" + (bestNames == null ? 0 : bestNames.size()));
                // A non-empty backup list hands the loaded ad and the fallback platforms to the callback
                if (bestNames != null && bestNames.size() != 0) {
                    // With an active callback, onRewardVideoReady gets the backup names and a
                    // wrapper carrying only slot id and size, then skipSdk gets the extra info,
                    // and the callback is not reset. With a finished or absent callback the loaded
                    // ad is not delivered and the listener only gets an error.
                    if (callback != null && !callback.isFinished()) {
                        AdInfo info = new AdInfo(unionAdSlot.getSlotId(), "");
                        info.expressWidth = unionAdSlot.getExpressViewWidth();
                        info.expressHeight = unionAdSlot.getExpressViewHeight();
                        BiddingRewardVideoAd adImpl = new BiddingRewardVideoAd(ad, info);
                        callback.onRewardVideoReady(bestNames, adImpl);
                        callback.skipSdk(ad.getExtraInfo());
                        return;
                    }
                    if (listener != null) {
                        listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                    }
                } else if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                    // Payload and extra info are handed to an active callback; with a finished or
                    // absent one the listener gets onError(-1, ...).
                    if (callback != null && !callback.isFinished()) {
                        callback.requestAd(payload, ad.getExtraInfo());
                    } else if (listener != null) {
                        listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                    }
                    // Logged on both branches, including when neither callback nor listener is
                    // notified.
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                } else {
                    // A direct ad gets the fullest AdInfo: pricing, sort, timing, retry and force
                    // fields from the slot plus the source argument and the ad's isApp flag.
                    AdInfo info2 = new AdInfo(unionAdSlot.getSlotId(), "");
                    info2.expressWidth = unionAdSlot.getExpressViewWidth();
                    info2.expressHeight = unionAdSlot.getExpressViewHeight();
                    info2.cpm = unionAdSlot.getCpm();
                    info2.rpm = unionAdSlot.getRpm();
                    info2.wfSwitch = unionAdSlot.getWf_switch();
                    info2.wfSort = unionAdSlot.getWf_sort();
                    info2.validTime = unionAdSlot.getValid_time();
                    info2.source = source;
                    // Elapsed time since the slot's start fetch time, in milliseconds; a start of
                    // 1000 read at 1450 gives 450.
                    info2.respTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    info2.reqCount = unionAdSlot.getReq_count();
                    info2.rtyCn = unionAdSlot.getRty_cn();
                    info2.isForce = unionAdSlot.isIs_force();
                    info2.isApp = ad.isApp();
                    BiddingRewardVideoAd adImpl2 = new BiddingRewardVideoAd(ad, info2);
                    if (listener != null) {
                        listener.onLoad(adImpl2);
                        // The reward ad count grows only for non-bidding loads that were actually
                        // delivered to a listener.
                        if (!isBidding) {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + adImpl2.toString());
                    // reset() runs whenever a direct ad loads, even when the callback has already
                    // finished.
                    if (callback != null) {
                        callback.reset();
                    }
                }
            }
        }, isBidding);
    }
}
