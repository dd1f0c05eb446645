/*
 * Wraps one loaded ad from one of several ad networks behind the UnionFullScreenVideoAd interface.
 * Every constructor stamps createTime and sets adSource; most also store the network's ad object
 * in its own field, while the rest are assigned to public fields afterwards. showFullScreenVideoAd
 * later picks a display path by matching adSource against whichever ad field is non-null: a native
 * full-screen or interstitial show, or a feed dialog through FeedDialogUtils. The package's
 * listener classes read adInfo, showTime, mainHandler and dislikeCount from this object and report
 * events through AdEventReporter, and the metadata getters fall back to defaults when adInfo is
 * null.
 */
package com.lannevel.union.sdk.entity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

public final class FullScreenAdResult implements UnionFullScreenVideoAd {
    /**
     * Network tag compared case-insensitively in showFullScreenVideoAd. The constructors set "tt",
     * "ks" or "ssp", or whatever string the caller passes to the (AdInfo, String) constructor.
     */
    public String adSource;
    AdInfo adInfo;
    /**
     * Set by the interaction listeners when the ad appears. Close handlers subtract it from the
     * current time to get play time for exposure and reward reporting. It stays 0 until a show
     * callback runs.
     */
    public long showTime = 0;

    public UnionFullScreenAdInteractionListener interactionListener;
    public FeedDialogUtils.AdRenderListener renderListener;
    public NativeExpressADView gdtFeedView;
    public TTNativeExpressAd ttFeedAd;
    public KsFullScreenVideoAd ksFullScreenAd;
    public WindNewInterstitialAd sigmobAd;
    public KsFeedAd ksFeedAd;
    public boolean adLoaded;
    public ExpressInterstitialAd baiduInterstitialAd;
    public IQyFullScreenAd iqyFullScreenAd;
    public ExpressResponse baiduFeedResponse;
    public TTFullScreenVideoAd ttFullScreenAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    /**
     * Set in every constructor. getCacheTime and isValid both measure the ad's age from this
     * value.
     */
    private long createTime = 0;
    /**
     * Static, so all instances share it. Only the two tt constructors reset it to 0.
     * TtFullScreenInteractionListener increments it on each video-bar click while vivo mode is on.
     */
    public static int clickCount = 0;
    /**
     * Bound to the main looper. The show logic and some listener callbacks are posted through it
     * so they run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by TtDislikeCallback on each dislike selection; the feed dialog is dismissed
     * once it reaches 2.
     */
    int dislikeCount = 0;

    public FullScreenAdResult(TTFullScreenVideoAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        this.ttFullScreenAd = ad;
        this.adInfo = adInfo;
        clickCount = 0;
    }

    public FullScreenAdResult(TTNativeExpressAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        clickCount = 0;
    }

    public FullScreenAdResult(KsFeedAd ad, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FullScreenAdResult(KsFullScreenVideoAd ksFullScreenAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        this.ksFullScreenAd = ksFullScreenAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources with no dedicated constructor. No ad object field is set here, and a null
     * adInfo leaves the adInfo field null.
     */
    public FullScreenAdResult(AdInfo adInfo, String sdkSource) {
        createTime = System.currentTimeMillis();
        adSource = sdkSource;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }

    /**
     * A Baidu ExpressResponse feed ad is tagged "ssp", the same tag that baiduInterstitialAd is
     * matched under. Which of the two gets shown depends on which field is non-null.
     */
    public FullScreenAdResult(ExpressResponse baiduFeedResponse, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ssp";
        this.baiduFeedResponse = baiduFeedResponse;
        this.adInfo = adInfo;
    }

    @Override
    public String getId() {
        return adInfo != null ? adInfo.id : "";
    }

    /**
     * 广告的eCpm
     */
    @Override
    public String getCpm() {
        // Without adInfo the price reads as "0"; otherwise ecpm is converted with String.valueOf.
        if (adInfo == null) {
            return "0";
        }
        return String.valueOf(adInfo.ecpm);
    }

    @Override
    public boolean isClose() {
        if (adInfo != null) {
            // Only the exact string "1" counts as closed. A null or any other value gives false.
            return "1".equals(adInfo.close);
        }
        return false;
    }

    @Override
    public boolean isApp() {
        if (adInfo != null) {
            return adInfo.isApp;
        }
        // With no adInfo the ad is treated as an app ad by default.
        return true;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * 从收到广告到现在的时间，单位秒
     */
    @Override
    public String getCacheTime() {
        // Integer division truncates toward zero, so 2,999 ms since creation gives "2".
        long spend = System.currentTimeMillis() - createTime;
        return spend / 1000 + "";
    }

    @Override
    public boolean isValid() {
        // The value is in milliseconds. A validTime of 0 or below in adInfo keeps this 10-minute
        // default.
        long cacheTime = 600000;  // 默认 10分钟缓存时间
        if (adInfo != null && adInfo.validTime > 0) {
            cacheTime = adInfo.validTime;
        }
        BLogger.d("UAD_LOG", "isValid time= " + cacheTime);
        // Example: with the default 600000 ms, an ad created 600,000 ms or more ago is invalid,
        // whatever the network says.
        if ((System.currentTimeMillis() - createTime) >= cacheTime) {
            return false;
        }

        // After the age check passes, a Baidu feed response must still report itself available. A
        // GDT feed view's own validity decides the result. All other sources pass on age alone.
        if (baiduFeedResponse != null && !baiduFeedResponse.isAdAvailable()) {
            return false;
        }
        if (gdtFeedView != null) {
            return gdtFeedView.isValid();
        }
        return true;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        // 抛到主线程执行
        BLogger.d("UAD_FULL_LOG", "showFullScreenVideoAd this.adSource " + adSource);

        // Everything below runs later on the main looper, so cacheTime reflects the delay up to
        // the actual show, not up to this call.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 记录展示时的缓存时长
                if (adInfo != null) {
                    adInfo.cacheTime = getCacheTime();
                }

                // The count rises before any source is matched, so it also increases when no
                // branch can show the ad and a no-show is reported.
                UnionRewardAdCountUtils.addRewardAdCount();
                // Branch order matters: full-screen or interstitial objects are tried before feed
                // objects with the same tag. A tt result holding both objects therefore shows the
                // full-screen video.
                if ("tt".equalsIgnoreCase(adSource) && ttFullScreenAd != null) {
                    if (ttFullScreenAd != null) {
                        // The interaction listener is attached just before the show, so it wraps
                        // whatever interactionListener is set at the time this runnable executes.
                        ttFullScreenAd.setFullScreenVideoAdInteractionListener(new TtFullScreenInteractionListener(FullScreenAdResult.this, interactionListener));
                        if (ttFullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                            // Download tracking is attached only to download-type ads.
                            ttFullScreenAd.setDownloadListener(new TtFullScreenDownloadListener(FullScreenAdResult.this));
                        }
                    }
                    ttFullScreenAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtInterstitialAd != null) {
                    GdtAdHelper.showInterstitial(gdtInterstitialAd, activity);
                } else if ("ks".equalsIgnoreCase(adSource) && ksFullScreenAd != null) {
                    showKsFullScreen(activity);
                } else if ("ssp".equalsIgnoreCase(adSource) && baiduInterstitialAd != null) {
                    SspAdManager.showInterstitial(baiduInterstitialAd, adInfo, activity);
                } else if ("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobAd != null) {
                    WindNewInterstitialAd windInterstitialAd = sigmobAd;
                    AdInfo adInfo = FullScreenAdResult.this.adInfo;
                    // Exceptions from the readiness check or the show call are logged and
                    // swallowed, so no no-show report or listener callback follows them.
                    try {
                        if (windInterstitialAd != null && windInterstitialAd.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob full show...");
                            HashMap<String, String> options = new HashMap<>();
                            // The slot id becomes the scene id in the options map passed to
                            // Sigmob's show.
                            options.put("scene_id", String.valueOf(adInfo.slotId));
                            options.put("scene_desc", "全屏");
                            windInterstitialAd.show(options);
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + adInfo.id);
                            AdEventReporter.reportAdNoShow(adInfo, "smb");
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_LOG", "Sigmob full error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("iqy".equalsIgnoreCase(adSource) && iqyFullScreenAd != null) {
                    if (iqyFullScreenAd != null) {
                        iqyFullScreenAd.setAdInteractionListener(new IqyFullScreenInteractionListener(FullScreenAdResult.this, interactionListener));
                    }
                    iqyFullScreenAd.showAd(activity);
                } else if ("tt".equalsIgnoreCase(adSource) && ttFeedAd != null) {
                    // Feed ads of every source go through the same dialog helper, which receives
                    // this result and the current listener.
                    FeedDialogUtils.showFeedDialog(activity, FullScreenAdResult.this, interactionListener);
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtFeedView != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenAdResult.this, interactionListener);
                } else if ("ks".equalsIgnoreCase(adSource) && ksFeedAd != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenAdResult.this, interactionListener);
                } else if ("ssp".equalsIgnoreCase(adSource) && baiduFeedResponse != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenAdResult.this, interactionListener);
                } else {
                    // Reached when no tag matched a non-null ad object. A no-show is reported with
                    // adSource, and adInfo may be null here.
                    AdEventReporter.reportAdNoShow(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String source() {
        return adSource;
    }

    private void showKsFullScreen(Activity activity) {
        KsFullScreenVideoAd ksFullScreenAd = FullScreenAdResult.this.ksFullScreenAd;
        // The ad is shown with its interaction listener only when it reports itself enabled.
        // Otherwise an error is logged and a no-show is reported.
        if (ksFullScreenAd != null && ksFullScreenAd.isAdEnable()) {
            ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenInteractionListener(FullScreenAdResult.this, interactionListener));
            ksFullScreenAd.showFullScreenVideoAd(activity, null);
        } else {
            BLogger.e("UAD_LOG", "\u6682\u2f46\u53ef\u2f64\u5168\u5c4f\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
            // This is the same no-show report the main dispatcher uses, tagged "ks" explicitly.
            AdEventReporter.reportAdNoShow(adInfo, "ks");
        }
    }
}
