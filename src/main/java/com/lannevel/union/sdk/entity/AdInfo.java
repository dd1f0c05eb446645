/*
 * Builds and carries the per-ad record that loaders, caches and reports share. Every factory goes
 * through of, which fills slot id, unit id and a short source tag fixed by the parameter's type,
 * so the tag follows the overload picked at compile time rather than anything read from the ad. A
 * few overloads also copy title, icon, image, app flag, pattern type, scene, session id or ad id
 * when the ad is non-null. Price, waterfall and report fields keep their defaults until later code
 * writes them.
 */
package com.lannevel.union.sdk.entity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elravo.api.NativeAd;
import com.elravo.api.RewardedVideoAd;
import com.huawei.hms.ads.reward.RewardAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.mcto.sspsdk.IQyFullScreenAd;
import com.mcto.sspsdk.IQyRewardVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

/**
 * 一条广告的信息：广告位、来源、价格、瀑布流与上报字段。create 按各 SDK 的广告对象填入广告位、单元 id、来源和对象能给出的信息，
 * 价格与瀑布流字段由各 loader 之后写入。
 */
public class AdInfo {
    /**
     * The slot this ad was loaded for; set by every factory, and 0 when rebuilt from a null info.
     */
    public long slotId;
    public long fallbackSlotId;
    public long originSlotId;
    public String unitId;
    /**
     * Filled only by two factories, from the ad's own id; null everywhere else.
     */
    public String id;
    /**
     * 广告来源（网络），如 "tt"、"gdt"、"ks"
     */
    public String source;
    public String sessionId;
    public String requestId;
    public String title;
    public String appName;
    public String packageName;
    public String adnCode;
    /**
     * Copied from the ad by three factories; for the feed ad only when it returns an icon object.
     */
    public String iconUrl;
    public String downloadPkgName;
    public String downloadAppName;
    public String link;
    public String img;
    public String video;
    public String appCategoryName;
    public String demoUrl;
    public String adCompany;
    public String bxInfo;
    public String tagId;
    public String uuid;
    public String transUuid;
    public String origin;
    public String trackId;
    public String ymbSource;
    public String appInfo;
    public String webInfo;
    public String isFs;
    public String adOnlineStatus;
    public int type;
    public int templateType;
    public int interactionType;
    public int proType;
    /**
     * Filled from the ad's pattern type by the NativeUnifiedADData and UnifiedInterstitialAD
     * factories; 0 elsewhere.
     */
    public int gdtAdType;
    public int parseType;
    public int watchAgainType;
    public int adCacheNum;
    public int screenType;
    public int template;
    /**
     * 3 为全屏/激励视频场景，此时展示时叠加提示视图
     */
    public int scene;
    public double width;
    public double height;
    /**
     * 视频时长，毫秒
     */
    public double videoTime;
    public float expressWidth;
    public float expressHeight;
    /**
     * 价格，元，如 "12.50"
     */
    public String cpm;
    /**
     * SDK 给出的价格，分
     */
    public int ecpm;
    public String ecpmLevel;
    public String rpm;
    public String lossCpm;
    /**
     * 竞价上报时给对方的价格（元）和来源
     */
    public String cpmCreate;
    public String sourceCreate;
    public String wfSort;
    public String wfSwitch;
    public int reqCount;
    public int rtyCn;
    /**
     * 请求耗时，毫秒
     */
    public long respTime;
    /**
     * 缓存有效期，毫秒
     */
    public long validTime;
    /**
     * 展示时已缓存的秒数
     */
    public String cacheTime;
    public String close;
    /**
     * Set only by the factories that read an app flag: a download interaction type, the ad's own
     * app flag, or action type 2, depending on the overload.
     */
    public boolean isApp;
    public boolean isForce;
    public boolean isHighAd;
    public boolean mixed;
    /**
     * Set only by the two factories that take a fullScreen argument, and by the rebuild from an
     * existing info, which copies it.
     */
    public boolean fullScreen;
    public boolean biddingCached;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /**
     * Shared base of every factory: the two-argument constructor plus the source tag. All other
     * fields keep Java defaults (null, 0, false).
     */
    private static AdInfo of(long slotId, String unitId, String source) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.source = source;
        return adInfo;
    }

    /**
     * Like the other bare overloads, this reads nothing from ad, so a null ad gives the same
     * result as a real one.
     */
    public static AdInfo create(long slotId, String unitId, RewardVideoAD ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, UnifiedBannerView ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, SplashAD ad) {
        return of(slotId, unitId, "gdt");
    }

    public static AdInfo create(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo adInfo = of(slotId, unitId, "gdt");
        // A null ad still yields the base info with slot, unit id and source.
        if (ad != null) {
            adInfo.title = ad.getTitle();
            adInfo.iconUrl = ad.getIconUrl();
            adInfo.img = ad.getImgUrl();
            adInfo.isApp = ad.isAppAd();
            adInfo.gdtAdType = ad.getAdPatternType();
            // appName stays null when the ad gives no app info object, instead of failing on the
            // nested call.
            if (ad.getAppMiitInfo() != null) {
                adInfo.appName = ad.getAppMiitInfo().getAppName();
            }
        }
        return adInfo;
    }

    /**
     * Identical to create for the same data object; draw-ad callers reach the shared mapping
     * through it.
     */
    public static AdInfo createDraw(long slotId, String unitId, NativeUnifiedADData ad) {
        return create(slotId, unitId, ad);
    }

    /**
     * The view is not read; only the fullScreen flag the caller passes is recorded.
     */
    public static AdInfo create(long slotId, String unitId, NativeExpressADView ad, boolean fullScreen) {
        AdInfo adInfo = of(slotId, unitId, "gdt");
        adInfo.fullScreen = fullScreen;
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, UnifiedInterstitialAD ad, boolean fullScreen) {
        AdInfo adInfo = of(slotId, unitId, "gdt");
        adInfo.fullScreen = fullScreen;
        if (ad != null) {
            adInfo.gdtAdType = ad.getAdPatternType();
        }
        return adInfo;
    }

    /**
     * 模板广告渲染后按渲染出的 view 重建，广告位、单元 id 和全屏标记取自原 info
     */
    public static AdInfo create(AdInfo info, NativeExpressADView ad) {
        // Without an original info, the rebuild falls back to slot 0, a null unit id and
        // fullScreen false.
        if (info == null) {
            return of(0, null, "gdt");
        }
        // Slot, unit id and fullScreen come from the old info. Any other field on it, such as
        // price or waterfall data, is not carried over to the new object.
        return create(info.slotId, info.unitId, ad, info.fullScreen);
    }

    public static AdInfo create(long slotId, String unitId, KsFullScreenVideoAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsRewardVideoAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsDrawAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsFeedAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsInterstitialAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, KsSplashScreenAd ad) {
        return of(slotId, unitId, "ks");
    }

    public static AdInfo create(long slotId, String unitId, TTFeedAd ad) {
        AdInfo adInfo = of(slotId, unitId, "tt");
        if (ad != null) {
            adInfo.title = ad.getTitle();
            adInfo.interactionType = ad.getInteractionType();
            // isApp is derived from the same interaction type and is true only for the download
            // constant.
            adInfo.isApp = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
            if (ad.getIcon() != null) {
                adInfo.iconUrl = ad.getIcon().getImageUrl();
            }
            // The duration is multiplied by 1000 to fill the millisecond field; a duration of 15.5
            // stores 15500.0.
            adInfo.videoTime = ad.getVideoDuration() * 1000;
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, TTRewardVideoAd ad) {
        AdInfo adInfo = of(slotId, unitId, "tt");
        if (ad != null) {
            adInfo.interactionType = ad.getInteractionType();
            adInfo.isApp = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, CSJSplashAd ad) {
        return of(slotId, unitId, "tt");
    }

    /**
     * The caller's scene is stored as given, whatever the ad itself reports.
     */
    public static AdInfo createWithType(long slotId, String unitId, int scene, TTNativeExpressAd ad) {
        AdInfo adInfo = of(slotId, unitId, "tt");
        adInfo.scene = scene;
        if (ad != null) {
            adInfo.interactionType = ad.getInteractionType();
            adInfo.isApp = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        }
        return adInfo;
    }

    public static AdInfo createWithType(long slotId, String unitId, int scene, TTFullScreenVideoAd ad) {
        AdInfo adInfo = of(slotId, unitId, "tt");
        adInfo.scene = scene;
        if (ad != null) {
            adInfo.interactionType = ad.getInteractionType();
            adInfo.isApp = ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD;
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, ExpressInterstitialAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, com.baidu.mobads.sdk.api.RewardVideoAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, ExpressResponse ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, com.baidu.mobads.sdk.api.SplashAd ad) {
        return of(slotId, unitId, "ssp");
    }

    public static AdInfo create(long slotId, String unitId, NativeResponse ad) {
        AdInfo adInfo = of(slotId, unitId, "ssp");
        if (ad != null) {
            adInfo.title = ad.getTitle();
            adInfo.iconUrl = ad.getIconUrl();
            adInfo.img = ad.getImageUrl();
            // isApp is true only when the action type equals 2; any other value leaves it false.
            adInfo.isApp = ad.getAdActionType() == 2;
        }
        return adInfo;
    }

    /**
     * Only the session id is read from the ad; sessionId stays null for a null ad.
     */
    public static AdInfo create(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo adInfo = of(slotId, unitId, "noah");
        if (ad != null) {
            adInfo.sessionId = ad.getSessionId();
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, NativeAd ad) {
        return of(slotId, unitId, "noah");
    }

    public static AdInfo create(long slotId, String unitId, com.elravo.api.SplashAd ad) {
        AdInfo adInfo = of(slotId, unitId, "noah");
        if (ad != null) {
            // id comes from the ad's own id and is left null for a null ad.
            adInfo.id = ad.getAdId();
        }
        return adInfo;
    }

    public static AdInfo create(long slotId, String unitId, IQyFullScreenAd ad) {
        return of(slotId, unitId, "iqy");
    }

    public static AdInfo create(long slotId, String unitId, IQyRewardVideoAd ad) {
        AdInfo adInfo = of(slotId, unitId, "iqy");
        if (ad != null) {
            adInfo.id = ad.getAdId();
        }
        return adInfo;
    }

    /**
     * Fully qualified type names keep this overload apart from the imported reward-video classes
     * that share its simple name. It still only sets its source tag.
     */
    public static AdInfo create(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        return of(slotId, unitId, "op");
    }

    public static AdInfo create(long slotId, String unitId, com.xunmeng.amiibo.rewardvideo.RewardVideoAD ad) {
        return of(slotId, unitId, "pdd");
    }

    /**
     * Like its neighbours, this sets only the slot, the unit id and the tag.
     */
    public static AdInfo create(long slotId, String unitId, RewardAd ad) {
        return of(slotId, unitId, "hw");
    }
}
