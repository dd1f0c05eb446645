/*
 * Connects the union ad layer to the Noah ad SDK for three formats: reward video, feed and splash.
 * init registers the app key once with an outer-settings object that withholds device identifiers,
 * and sets a shared static flag. The reward video and splash loaders need that flag to be set
 * before they do any work. Each loader wraps the SDK ad in a union type and fills its AdInfo from
 * the slot's config and price. It then forwards SDK lifecycle callbacks to the caller's listeners
 * and to AdEventReporter. sendWinNotification and sendLossNotification later tell the SDK the
 * competing price, using the SDK objects the loaders stored on those wrappers.
 */
package com.lannevel.union.sdk.gdt;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.adx.sdk.utils.PackageManagerCache;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.elravo.api.AdError;
import com.elravo.api.BiddingInfo;
import com.elravo.api.BiddingInfoList;
import com.elravo.api.NativeAd;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;
import com.elravo.api.RewardedVideoAd;
import com.elravo.api.SplashAd;
import com.elravo.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * All members are static, so the init flag and the loaders behave the same for every caller in the
 * process.
 */
public final class NoahAdapter {
    /**
     * Set to true only after NoahSdk.init returns without throwing. loadRewardVideoAd and
     * loadSplashAd refuse to request while it is false, but loadFeedAd does not check it.
     */
    private static boolean initialized;

    /**
     * Reports a Noah win. obj is the Noah ad that won and others is the best competing ad, which
     * may be null. The branch is chosen by the type of obj, so a null or unrecognised obj sends
     * nothing. Any exception inside, such as a failed cast or a cpm string that does not parse,
     * goes to the catch below.
     */
    public static void sendWinNotification(final long slotId, Object obj, Object others) {
        try {
            if (obj instanceof UnionRewardVideoAd) {
                if (obj != null && ((UnionRewardVideoAd) obj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:" + ((UnionRewardVideoAd) obj).getAdInfo().ecpm, true);

                    // The competing price is sent in cents. A runner-up with cpm "7.25" gives 7.25
                    // * 100 = 725.
                    double price;
                    String adnName = "";
                    // The runner-up price is used only when others is a reward ad with ad info.
                    // Otherwise the slot's average cpm is used and the adn name stays empty.
                    if (others != null && (others instanceof UnionRewardVideoAd) && ((UnionRewardVideoAd) others).getAdInfo() != null) {
                        int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) others).getAdInfo().slotId);
                        // A cpm of exactly "1" is replaced by the lowest cpm configured for the
                        // runner-up's slot. With a lowest cpm of 8, the price becomes 800.
                        price = Double.parseDouble("1".equals(((UnionRewardVideoAd) others).getAdInfo().cpm) ? String.valueOf(lowCpm) : ((UnionRewardVideoAd) others).getAdInfo().cpm) * 100;
                        // The helper may substitute a different reported price. When it returns a
                        // non-empty source, its price wins over the runner-up's own cpm.
                        BiddingReportData reportData = BiddingReportHelper.buildWinReport("noah", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) others);
                        // Maps the runner-up's source to the adn name the SDK expects: "gdt"
                        // becomes "ylh", "tt" stays "tt" and "ks" becomes "kuai". Any other source
                        // is sent with an empty name.
                        if ("gdt".equals(((UnionRewardVideoAd) others).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) others).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) others).getAdInfo().source)) {
                            adnName = "kuai";
                        }

                        // The substituted price is also written back to the runner-up's ad info as
                        // a yuan string. A report cpm of 6.3 gives a price of 630 and a cpmCreate
                        // of "6.3".
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            price = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) others).getAdInfo().cpmCreate = (price / 100.0) + "";
                            ((UnionRewardVideoAd) others).getAdInfo().sourceCreate = reportData.getSource();
                        }
                    } else {
                        // With no usable runner-up, an average slot cpm of 6.4 sends 640.
                        price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // Casting to int truncates the cents, so 725.9 is sent as 725. The result "0"
                    // marks this entry as the winning-side notification.
                    BiddingInfo biddingInfo =
                            BiddingInfo.newBuilder().setAdnName(adnName).setPrice((int) price).setBidType("RTB").setResult("0").build();
                    // The SDK gets a one-entry list with the runner-up, plus the winner's own
                    // ecpm. Only a BiddingRewardVideoAd carries the noahRewardVideoAd that
                    // receives it.
                    BiddingInfoList bInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((BiddingRewardVideoAd) obj).noahRewardVideoAd.sendNotification(true, ((UnionRewardVideoAd) obj).getAdInfo().ecpm, 0, bInfoList);

                    // Logged as a third-party bidding win, with the winner's ad info and the raw
                    // runner-up object.
                    AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionRewardVideoAd) obj).getAdInfo(), others, "third_bidding_win");

                }
            } else if (obj instanceof UnionSplashAd) {
                if (obj != null && ((UnionSplashAd) obj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:" + ((UnionSplashAd) obj).getAdInfo().ecpm, true);

                    int priceInt = 0;
                    String adnName = "";
                    // Only a splash runner-up with ad info supplies a name and price. A null or
                    // other-typed runner-up leaves the name empty and the price 0.
                    if (others != null && (others instanceof UnionSplashAd) && ((UnionSplashAd) others).getAdInfo() != null) {
                        if ("gdt".equals(((UnionSplashAd) others).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) others).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionSplashAd) others).getAdInfo().source)) {
                            adnName = "kuai";
                        }
                        // Splash runner-ups send ecpm as-is, with no cents conversion. When
                        // there is no runner-up the price stays 0.
                        priceInt = ((UnionSplashAd) others).getAdInfo().ecpm;
                    }
                    BiddingInfo biddingInfo =
                            BiddingInfo.newBuilder().setAdnName(adnName).setPrice(priceInt).setBidType("RTB").setResult("0").build();
                    BiddingInfoList bInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) obj).getNoahSplashAd().sendNotification(true, ((UnionSplashAd) obj).getAdInfo().ecpm, 0, bInfoList);

                    AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionSplashAd) obj).getAdInfo(), others, "third_bidding_win");

                }
            } else if (obj instanceof UnionFeedAd) {
                // The default is the slot's average cpm in cents. A runner-up with ad info
                // replaces it with its own ecpm.
                int sendEcpm = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);

                if (others != null && ((UnionFeedAd) others).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm=" + ((UnionFeedAd) others).getAdInfo().ecpm, true);
                    sendEcpm = ((UnionFeedAd) others).getAdInfo().ecpm;
                }

                ((UnionFeedAd) others).getNoahFeedAd().sendWinNotification(sendEcpm);
                AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionFeedAd) others).getAdInfo(), others, "third_bidding_win");
            }
        } catch (Exception e) {
            // Every failure in either branch ends here. It is logged and reported under the
            // "third_bidding_win" event, so a bad notification never escapes to the caller.
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }


    /**
     * Initialises the Noah SDK once per process. An empty app key or an earlier successful call
     * makes this return without reporting anything.
     */
    public static void init(final Application application, String appKey) {
        try {
            // The flag is checked before the SDK call and set only after it, so a call that throws
            // leaves the flag false and a later call tries again.
            if (!TextUtils.isEmpty(appKey) && !initialized) {
                // Device identifiers are withheld from the SDK; only the app's own package list and the OAID are exposed.
                NoahSdk.init(application, new NoahSdkConfig.Builder()
                        .setAppKey(appKey)
                        .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                            @Override
                            public String getImei(@NonNull @NotNull TelephonyManager telephonyManager) {
                                // Both IMEI and device id lookups, with and without a slot index,
                                // answer with an empty string instead of reading the
                                // TelephonyManager.
                                return "";
                            }

                            @Override
                            public String getDeviceId(@NonNull @NotNull TelephonyManager telephonyManager) {
                                return "";
                            }

                            @Override
                            public String getImei(@NonNull @NotNull TelephonyManager telephonyManager, int i) {
                                return "";
                            }

                            @Override
                            public String getDeviceId(@NonNull @NotNull TelephonyManager telephonyManager, int i) {
                                return "";
                            }

                            @Override
                            public List<PackageInfo> getInstalledPackages(@NonNull @NotNull PackageManager packageManager, int i) {
                                // Lists only the packages named by PackageManagerCache for this
                                // application, not everything on the device. The list is rebuilt
                                // on every SDK call.
                                List<PackageInfo> array = new ArrayList<>();
                                try {
                                    List<String> packages = PackageManagerCache.instance().getMyAppPackageInFos(application);
                                    for (String packageName : packages) {
                                        // Flags of 0 request plain package info. If any lookup
                                        // throws, for example for an uninstalled name, the loop
                                        // stops and the entries collected so far are returned.
                                        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                                        array.add(packageInfo);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return array;
                            }

                            @Override
                            public String getMacAddress(@NonNull @NotNull WifiInfo wifiInfo) {
                                // The MAC address is likewise answered with an empty string rather
                                // than being read from the WifiInfo.
                                return "";
                            }

                            @Override
                            public byte[] getHardwareAddress(@NonNull @NotNull NetworkInterface networkInterface) {
                                // The network interface hardware address is answered with null
                                // rather than a byte array.
                                return null;
                            }

                            @Override
                            public String getOAID() {
                                // Both OAID hooks return the same value from the shared
                                // GlobalConfig.
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getOAID2() {
                                return GlobalConfig.getOAID();
                            }
                        })
                        .build(), new com.elravo.api.GlobalConfig.Builder().build());
                initialized = true;
                // Success is reported with status 1 and an empty message.
                AdEventReporter.reportAdInit("noah", 1, "");
                BLogger.d("UAD_LOG", "noah sdk init success", true);
            }
        } catch (Exception e) {
            // Failure is reported with status 0 and the exception message, or an empty string when
            // the message is null.
            AdEventReporter.reportAdInit("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "noah sdk init fail:" + e.getMessage(), true);
            e.printStackTrace();
        }

    }

    /**
     * Requests one Noah reward video for a slot. The loaded ad goes to request.callback for
     * buffered (preload) requests and to request.rewardListener otherwise. A null request does
     * nothing. A null slot or an uninitialised SDK falls to the error branch at the end.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequest request) {
        if (request != null) {
            if (slot != null && initialized) {
                // A buffered request for a unit that already has a cached ad is refused with 60007
                // before any network call.
                if (request.isBuff && AdCacheChecker.isCached(slot.getUnitId())) {
                    // This onError-then-onPlatformFailed pattern recurs below: onPlatformFailed
                    // runs only when onError returns false.
                    if (request.callback != null && !request.callback.onError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                        request.callback.onPlatformFailed("noah");
                    }
                    return;
                }

                BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:" + slot.getUnitId() + " wfSwitch:" + slot.getWf_switch());
                slot.setAdCount(1);
                AdEventReporter.cacheSlotForBidding(slot, "noah", request.isBuff);

                // Created before the request so that every callback below shares the same wrapper.
                // Its ad info and SDK ad are filled in only when onAdLoaded gets a non-null ad.
                final BiddingRewardVideoAd biddingAd = new BiddingRewardVideoAd(null, "noah");
                RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardedVideoAd.AdListener() {

                    // Records when the ad was shown so onAdClosed can report how long it was on
                    // screen. It stays 0 if no show callback arrived.
                    private long shownTime = 0;

                    @Override
                    public void onAdLoaded(RewardedVideoAd ad) {
                        // With no ad, an unfinished callback is told the platform failed.
                        // Otherwise the listener gets -1. Only non-buffered requests report 60008.
                        if (ad == null) {
                            if (request.callback != null && !request.callback.isFinished()) {
                                request.callback.onPlatformFailed("noah");
                            } else if (request.rewardListener != null) {
                                request.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                            }

                            if (request.isBuff) {
                                slot.getSlotId();
                            } else {
                                AdEventReporter.reportAdError(slot.getSlotId(), "noah", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                            return;
                        }

                        // The ad info copies the slot's waterfall, validity, retry and force
                        // settings, and is tagged with source "noah" so the bidding notifiers can
                        // recognise it.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                        adInfo.requestId = request.requestId;

                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // Latency from the slot's fetch start to this callback. It is kept only
                        // for the fill report and reset just after.
                        adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.rtyCn = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        adInfo.source = "noah";

                        try {
                            // With waterfall switch "2", the ad's own price is used. A price of
                            // 1530 gives ecpm 1530 and cpm "15.30", with any locale decimal comma
                            // replaced by a dot. Otherwise the slot's configured cpm string is
                            // used. A pricing exception is ignored and leaves whatever cpm was set
                            // before.
                            if ("2".equals(slot.getWf_switch())) {
                                BLogger.d("UAD_LOG", "noah cpm:" + ad.getPrice());
                                adInfo.ecpm = (int) ad.getPrice();
                                adInfo.cpm = String.format("%.2f", (float) ad.getPrice() / 100.0F).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {

                        }

                        biddingAd.setAdInfo(adInfo);
                        biddingAd.noahRewardVideoAd = ad;

                        // Compares the new ad's session id with the ads already cached for this
                        // slot, so the same ad is not stored twice.
                        boolean isSameRequestId = hasSameRequestId(slot.getSlotId(), biddingAd.noahRewardVideoAd);
                        BLogger.d("UAD_LOG", "noah isSameRequestId:" + isSameRequestId + " isBuff:" + request.isBuff);

                        // A buffered duplicate is reported as a same-ad fill and refused with
                        // 60007. A non-buffered duplicate is still delivered.
                        if (request.isBuff && isSameRequestId) {
                            BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");

                            AdEventReporter.reportAdFillSame(adInfo);
                            if (request.callback != null && !request.callback.onError(60007, "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                                request.callback.onPlatformFailed("noah");
                            }
                        } else {
                            AdEventReporter.reportAdFill(adInfo);
                            // The fill report has already taken the latency, so later reports
                            // built from this ad info carry 0.
                            adInfo.respTime = 0;
                            if (!request.isBuff) {
                                // Non-buffered loads are reported as shown as soon as they fill.
                                // Buffered ones are not reported here.
                                AdEventReporter.reportAdShow(adInfo);
                            }

                            BLogger.d("UAD_LOG", "noah请求激励视频广告成功");

                            // A non-buffered request that has a callback but no reward listener
                            // delivers the ad nowhere. Only buffered requests use onResult.
                            if (request.callback != null && request.isBuff) {
                                request.callback.onResult(biddingAd);
                            } else if (request.rewardListener != null) {
                                request.rewardListener.onLoad(biddingAd);
                            }
                        }
                    }


                    @Override
                    public void onAdShown(final RewardedVideoAd ad) {
                        BLogger.d("UAD_LOG", "noah onAdShown cpm:" + ad.getPrice());

                        shownTime = System.currentTimeMillis();

                        // The impression is reported before the interaction listener hears about
                        // the show.
                        AdEventReporter.reportAdImpress(biddingAd.getAdInfo());

                        if (biddingAd.getAdInteractionListener() != null) {
                            biddingAd.getAdInteractionListener().onAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked(RewardedVideoAd ad) {
                        BLogger.d("UAD_LOG", "noah onAdClicked cpm:" + ad.getPrice());

                        if (biddingAd.getAdInteractionListener() != null) {
                            biddingAd.getAdInteractionListener().onAdVideoBarClick();
                        }

                        AdEventReporter.reportAdClick(biddingAd.getAdInfo());
                    }

                    @Override
                    public void onAdClosed(RewardedVideoAd ad) {
                        try {
                            BLogger.d("UAD_LOG", "noah onAdClosed cpm:" + ad.getPrice());

                            // The follow-up dialog is offered first, then the close and on-screen
                            // duration are reported, then the bidding slots are refilled for the
                            // next show.
                            FeedDialogUtils.showAgainDialog(biddingAd.getAdInteractionListener(), biddingAd.getAdInfo());

                            AdEventReporter.reportAdClose(biddingAd.getAdInfo());
                            // If onAdShown never ran, shownTime is still 0, so the reported
                            // duration is the whole current epoch time in milliseconds.
                            AdEventReporter.reportAdExposure(biddingAd.getAdInfo(), System.currentTimeMillis() - shownTime);

                            SlotFiller.preloadBiddingSlots(biddingAd.getAdInfo());
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "noah onAdClosed Exception:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onVideoStart(RewardedVideoAd ad) {
                        BLogger.d("UAD_LOG", "noah onVideoStart cpm:" + ad.getPrice());
                    }

                    @Override
                    public void onVideoEnd(RewardedVideoAd ad) {
                        BLogger.d("UAD_LOG", "noah onVideoEnd cpm:" + ad.getPrice());

                        if (biddingAd.getAdInteractionListener() != null) {
                            biddingAd.getAdInteractionListener().onVideoComplete();
                        }

                        AdEventReporter.reportAdComplete(biddingAd.getAdInfo());
                    }

                    @Override
                    public void onAdError(@NotNull AdError adError) {
                        BLogger.d("UAD_LOG", "noah onAdError:" + adError.toString());

                        // Buffered failures are not reported as slot errors, only logged.
                        if (!request.isBuff) {
                            AdEventReporter.reportSlotError(slot, "noah", adError.toString());
                        }
                        BLogger.e("UAD_LOG", slot.getUnitId() + "noah请求激励视频广告失败：" + adError.toString());

                        // The callback takes precedence over the reward listener, so a request
                        // that has both never sends the SDK error to the listener.
                        if (request.callback != null) {
                            if (!request.callback.onError(adError.getErrorCode(), adError.getErrorMessage())) {
                                request.callback.onPlatformFailed("noah");
                            }
                        } else if (request.rewardListener != null) {
                            request.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                        }
                    }

                    @Override
                    public void onRewarded(@NonNull @NotNull RewardedVideoAd ad) {
                        BLogger.d("UAD_LOG", "noah onRewarded cpm:" + ad.getPrice());

                        if (biddingAd.getAdInteractionListener() != null) {
                            // The verify type is 2 when AdPreloader's advancedReward flag is set
                            // and 1 otherwise. The reward is always reported as valid.
                            biddingAd.getAdInteractionListener().onRewardVerify(true, AdPreloader.advancedReward ? 2 : 1, 0, "");
                        }

                        AdEventReporter.reportAdReward(biddingAd.getAdInfo());
                    }
                });


            } else {
                // Reached when the slot is null or init has not succeeded. The reward listener
                // always gets 60006, whatever the cause.
                if (request.rewardListener != null) {
                    request.rewardListener.onError(60006, "noah请求激励视频广告错误");
                }

                if (request.isBuff) {
                    if (slot != null) {
                        slot.getSlotId();
                    }
                } else {
                    // The reported code is 60006 when the SDK is not initialised and 60001 when it
                    // is, which here means the slot was null. A null slot is reported as slot id
                    // 0.
                    AdEventReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "noah", initialized ? 60001 : 60006, "");
                }
                BLogger.e("UAD_LOG", "noah请求激励视频广告错误:" + 60006, true);
            }
        }
    }

    /**
     * Requests Noah feed ads and delivers them as UnionFeedAd lists to the listener. The callback
     * is used only to report platform failure. slot must be non-null, because it is read before
     * any check, and the init flag is not consulted.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback callback, final String requestTag, final boolean buffered) {
        AdEventReporter.reportRealSlot(slot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new NativeAd.AdListener() {
            // Makes the download-start report and install listener happen once per load, even if
            // the ad is clicked again.
            private boolean reported;

            // Set only by the single-ad onAdLoaded. Ads loaded through the list callback are
            // looked up in listAds by the show, click and close handlers below.
            private FeedAdImpl feedAd;

            // Maps each SDK ad from a list load to its wrapper, so the show, click and close
            // handlers can find the right wrapper for multi-ad responses.
            private final Map<NativeAd, FeedAdImpl> listAds = new HashMap<>();

            @Override
            public void onAdLoaded(NativeAd ad) {
                // A single ad becomes a one-element list. Unlike the reward path, no latency or
                // source is set on its ad info here.
                if (ad != null) {

                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);

                    adInfo.requestId = requestTag;

                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressWidth = slot.getExpressViewWidth();
                    adInfo.expressHeight = slot.getExpressViewHeight();

                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (int) ad.getPrice();

                            adInfo.cpm = String.format("%.2f", (float) ad.getPrice() / 100.0F).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd NOAH cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCn = slot.getRty_cn();

                    feedAd = new FeedAdImpl(ad, adInfo, buffered, slot);


                    List<UnionFeedAd> array = new ArrayList<>();
                    array.add(feedAd);

                    AdEventReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAd.toString());
                    if (listener != null) {
                        listener.onLoad(array);
                    }
                } else {
                    // An unfinished callback takes the failure so another platform can be tried.
                    // Only otherwise does the listener get -1. The 60008 error is reported in both
                    // cases.
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> list) {
                // An empty list is treated the same as a null one.
                if (list == null || list.size() == 0) {
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportAdError(slot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                } else {
                    List<UnionFeedAd> array = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));

                        adInfo.requestId = requestTag;

                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressWidth = slot.getExpressViewWidth();
                        adInfo.expressHeight = slot.getExpressViewHeight();

                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                // Every ad in the list takes the first ad's price, so a list
                                // priced 900 and 700 gives ecpm 900 to both.
                                adInfo.ecpm = (int) list.get(0).getPrice();

                                adInfo.cpm = String.format("%.2f", (float) list.get(0).getPrice() / 100.0F).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.rtyCn = slot.getRty_cn();

                        FeedAdImpl feedAd = new FeedAdImpl(list.get(i), adInfo, buffered, slot);
                        array.add(feedAd);
                        // Registered so later events can match this exact SDK ad back to its
                        // wrapper.
                        listAds.put(list.get(i), feedAd);

                        AdEventReporter.reportAdFill(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAd.toString());
                    }

                    if (listener != null) {
                        listener.onLoad(array);
                    }
                }
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                // Prefers the list wrapper for this ad and falls back to the single-load wrapper.
                // The dislike callback is answered with option 1, an empty reason and true.
                FeedAdImpl feedAd = listAds.get(nativeAd) != null ? listAds.get(nativeAd) : this.feedAd;
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onAdShown(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                FeedAdImpl feedAd = listAds.get(nativeAd) != null ? listAds.get(nativeAd) : this.feedAd;

                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdExposure();
                }

                // Buffered feed ads are not reported as shown here, but every shown ad gets an
                // impression report.
                if (!buffered && feedAd != null) {
                    AdEventReporter.reportAdShow(feedAd.getAdInfo());
                }

                if (feedAd != null) {
                    AdEventReporter.reportAdImpress(feedAd.getAdInfo());
                }

                // The next feed waterfall preload for the slot starts on every show, even when no
                // wrapper was found.
                AdPreloader.getInstance().preloadFeedWf(slot);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                FeedAdImpl feedAd = listAds.get(nativeAd) != null ? listAds.get(nativeAd) : this.feedAd;

                if (feedAd != null) {
                    AdEventReporter.reportAdClick(feedAd.getAdInfo());
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdClick();
                    }

                    if (feedAd.getAdInfo() != null && feedAd.getAdInfo().isApp) {
                        // Download-start tracking applies only to app ads, and to the first
                        // clicked app ad of this load.
                        if (!reported) {
                            AdEventReporter.reportDownloadStart(feedAd.getAdInfo());
                            GdtAdHelper.addInstallListener(feedAd.getAdInfo().packageName, feedAd.getAdInfo());
                            reported = true;
                        }
                    }
                }
            }

            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {

            }

            @Override
            public void onAdError(AdError adError) {
                if (callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("noah");
                } else if (listener != null) {
                    // A null SDK error is passed on as code 0 with an empty message.
                    listener.onError(adError == null ? 0 : adError.getErrorCode(), adError == null ? "" : adError.getErrorMessage());
                }

                if (adError != null) {
                    if (!buffered) {
                        AdEventReporter.reportSlotError(slot, "noah", adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMessage());
                }
            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {

            }
        });
    }


    /**
     * Requests one Noah splash ad, wrapped in a KsSplashAdWrapper that stores the SDK ad for the
     * bidding notifiers. It needs a non-null slot and a successful init, otherwise it takes the
     * error branch at the end.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdRequestCallback callback, final String requestTag, final long timeout, final boolean buffered) {
        if (slot != null && initialized) {

            AdEventReporter.reportRealSlot(slot, "noah");

            BLogger.d("UAD_LOG", "noah请求开屏广告unitId:" + slot.getUnitId() + " timeout:" + timeout);

            // A single wrapper is shared by every callback, so the show, click, time-over and skip
            // events report against the ad info set on load.
            final UnionSplashAd splashAd = new KsSplashAdWrapper("noah");
            SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, slot.getUnitId(), new SplashAd.AdListener() {
                private boolean reported;

                @Override
                public void onAdError(@NotNull AdError adError) {
                    BLogger.e("UAD_LOG", "noah开屏onAdError:" + adError.toString());

                    if (buffered) {
                        adError.getErrorCode();
                        adError.getErrorMessage();
                    } else {
                        AdEventReporter.reportSlotError(slot, "noah", adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    // As with feed ads, an unfinished callback gets the platform failure first,
                    // and the listener hears of the error only otherwise.
                    if (callback != null && !callback.isFinished()) {
                        callback.onPlatformFailed("noah");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                    }
                }

                @Override
                public void onAdLoaded(SplashAd splashAdm) {
                    // Only non-buffered loads report 60008 for a missing splash ad.
                    if (splashAdm == null) {
                        if (callback != null && !callback.isFinished()) {
                            callback.onPlatformFailed("noah");
                        } else if (listener != null) {
                            listener.onError(-1, "noah请求开屏广告无返回数据");
                        }

                        if (buffered) {
                            slot.getSlotId();
                        } else {
                            AdEventReporter.reportAdError(slot.getSlotId(), "noah", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据", true);
                        return;
                    }

                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashAdm);
                    adInfo.requestId = requestTag;
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (int) splashAdm.getPrice();

                            adInfo.cpm = String.format("%.2f", (float) splashAdm.getPrice() / 100.0F).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {

                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    // Latency is measured from the slot's fetch start and then zeroed right after
                    // the fill report, as in the reward path.
                    adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();

                    splashAd.setAdInfo(adInfo);
                    splashAd.setNoahSplashAd(splashAdm);

                    AdEventReporter.reportAdFill(adInfo);

                    adInfo.respTime = 0;

                    // A successful splash load goes only to the listener. The callback is never
                    // given the result.
                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }
                    BLogger.d("UAD_LOG", "noah请求开屏广告成功" + "cpm:" + adInfo.cpm + " wf:" + adInfo.wfSwitch);
                }

                @Override
                public void onAdShown(SplashAd splashAdm) {
                    BLogger.d("UAD_LOG", "noah开屏onAdShown：" + splashAdm.getAdId());

                    AdEventReporter.reportAdImpress(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        // Show and click are forwarded with a null argument, because there is no
                        // view to pass.
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                }

                @Override
                public void onAdReward(@NonNull @NotNull ISplashRewardListener iSplashRewardListener) {
                    BLogger.d("UAD_LOG", "noah开屏onAdReward...");
                }

                @Override
                public void onAdClicked(SplashAd splashAdm) {
                    BLogger.d("UAD_LOG", "noah开屏onAdClicked：" + splashAdm.getAdId());

                    AdEventReporter.reportAdClick(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }

                    // The reported flag limits the download-start report and install listener to
                    // the first click on an app ad.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp) {
                        if (!reported) {
                            AdEventReporter.reportDownloadStart(splashAd.getAdInfo());
                            GdtAdHelper.addInstallListener(splashAd.getAdInfo().packageName, splashAd.getAdInfo());
                            reported = true;
                        }
                    }
                }

                @Override
                public void onAdTimeOver(SplashAd splashAdm) {
                    BLogger.d("UAD_LOG", "noah开屏onAdTimeOver：" + splashAdm.getOriginData());

                    AdEventReporter.reportAdTimeout(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdSkip(SplashAd splashAdm) {
                    BLogger.d("UAD_LOG", "noah开屏onAdSkip：" + splashAdm.getOriginData());

                    AdEventReporter.reportAdSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onSplashLpShow(boolean b) {
                    BLogger.d("UAD_LOG", "noah开屏onSplashLpShow：" + b);
                }

                @Override
                public void onInterceptClick(int i, Map<String, String> map) {
                    BLogger.d("UAD_LOG", "noah开屏onInterceptClick：" + i);
                }

                @Override
                public void onAdExtraStat(int i, String s, Map<String, String> map) {
                    BLogger.d("UAD_LOG", "noah开屏onAdExtraStat：" + i + " s:" + s);
                }
            });
        } else {
            if (listener != null) {
                // Without a listener nothing is told. With one, an unfinished callback gets a
                // platform failure only when init has not succeeded, and in every other case the
                // listener gets 60001.
                if (!initialized && callback != null && !callback.isFinished()) {
                    callback.onPlatformFailed("noah");

                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余", true);
                } else {
                    listener.onError(60001, "noah请求开屏广告错误");
                }
            }

            // The error is always reported: 60006 when not initialised and 60001 otherwise, with
            // slot id 0 for a null slot.
            AdEventReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "noah", !initialized ? 60006 : 60001, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：60001", true);
        }
    }

    // Checks whether an ad with the same session id is already in the slot's waterfall, new bidding or high-price reward cache.
    static boolean hasSameRequestId(long slotId, RewardedVideoAd ad) {
        // Stays false unless a cached ad with the same session id is found. Any exception returns
        // the value reached so far.
        boolean exitLocal = false;
        try {
            // The new ad's session id is compared with the sessionId stored in each cached ad's
            // info.
            String requestId = ad.getSessionId();

            BLogger.d("UAD_LOG", "noah RequestId:" + requestId);
            // Three maps keyed by slot id are searched in order, and the search stops at the first
            // match. A missing key, null list or empty list just moves on to the next cache.
            if (AdPreloader.rewardVideoCache != null
                    && AdPreloader.rewardVideoCache.size() > 0)
                if (AdPreloader.rewardVideoCache.containsKey(slotId)
                        && AdPreloader.rewardVideoCache.get(slotId) != null
                        && AdPreloader.rewardVideoCache.get(slotId).size() > 0) {
                    for (int i = 0; i < AdPreloader.rewardVideoCache.get(slotId).size(); i++) {
                        if (requestId.equals(AdPreloader.rewardVideoCache.get(slotId).get(i).getAdInfo().sessionId)) {
                            exitLocal = true;
                            break;
                        }
                    }
                }
            if (!exitLocal) {
                if (AdPreloader.newRewardVideoCache != null
                        && AdPreloader.newRewardVideoCache.size() > 0) {
                    if (AdPreloader.newRewardVideoCache.containsKey(slotId)
                            && AdPreloader.newRewardVideoCache.get(slotId) != null
                            && AdPreloader.newRewardVideoCache.get(slotId).size() > 0) {
                        for (int i = 0; i < AdPreloader.newRewardVideoCache.get(slotId).size(); i++) {
                            if (requestId.equals(AdPreloader.newRewardVideoCache.get(slotId).get(i).getAdInfo().sessionId)) {
                                exitLocal = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!exitLocal) {
                if (AdPreloader.highPriceRewardCache != null
                        && AdPreloader.highPriceRewardCache.size() > 0) {
                    if (AdPreloader.highPriceRewardCache.containsKey(slotId)
                            && AdPreloader.highPriceRewardCache.get(slotId) != null
                            && AdPreloader.highPriceRewardCache.get(slotId).size() > 0) {
                        for (int i = 0; i < AdPreloader.highPriceRewardCache.get(slotId).size(); i++) {
                            if (requestId.equals(AdPreloader.highPriceRewardCache.get(slotId).get(i).getAdInfo().sessionId)) {
                                exitLocal = true;
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as a null session id meeting a non-empty cache, is logged here
            // and the method returns what it had found before.
            BLogger.e("UAD_LOG", "noah RequestId Exception:" + e.getMessage());
        }
        return exitLocal;
    }

    /**
     * Reports a Noah loss. obj is the winning ad from any platform and may be null, while others
     * must be the Noah ad that lost. The branch is chosen when either argument has the matching
     * type. The winner's price is sent to the losing SDK ad.
     */
    public static void sendLossNotification(final long slotId, Object obj, Object others) {
        try {
            if (obj instanceof UnionRewardVideoAd || others instanceof UnionRewardVideoAd) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                int sendEcpm = 0;
                // When the winner exists but has no ad info, and when both arguments are null,
                // neither branch runs and nothing is sent.
                if (obj != null && ((UnionRewardVideoAd) obj).getAdInfo() != null) {
                    int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) obj).getAdInfo().slotId);
                    // Winner cpm in cents, with "1" replaced by the winner slot's lowest cpm. A
                    // cpm of "5.5" gives 550 and a lowest cpm of 8 gives 800.
                    double strPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) obj).getAdInfo().cpm) ? String.valueOf(lowCpm) : ((UnionRewardVideoAd) obj).getAdInfo().cpm) * 100;
                    sendEcpm = (int) strPrice;

                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:" + lowCpm + " reportPrice:" + sendEcpm + " strPrice：" + strPrice, true);

                    BiddingReportData reportData = BiddingReportHelper.buildLossReport("noah", (UnionRewardVideoAd) obj, (UnionRewardVideoAd) others);
                    // A non-empty source from the loss report overrides the price. Its yuan value
                    // is written to the losing ad's info using integer division, so 630 cents
                    // becomes "6".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        sendEcpm = (int) (reportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) others).getAdInfo().cpmCreate = (sendEcpm / 100) + "";
                        ((UnionRewardVideoAd) others).getAdInfo().sourceCreate = reportData.getSource();
                    }
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:" + sendEcpm);

                    String adnName = "";
                    // The winner's source picks the adn name with the same mapping as the win
                    // path. Unknown sources send an empty name.
                    if ("gdt".equals(((UnionRewardVideoAd) obj).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) obj).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) obj).getAdInfo().source)) {
                        adnName = "kuai";
                    }

                    // Result 1 marks this entry as a loss, matching the loss reason 1 passed to
                    // sendNotification.
                    int type = 1;
                    BiddingInfo biddingInfo =
                            BiddingInfo.newBuilder().setAdnName(adnName).setPrice(sendEcpm).setBidType("RTB").setResult(type + "").build();
                    // The SDK ad receives false for a loss, its own ecpm as the first price, loss
                    // reason 1 and the winner's entry.
                    BiddingInfoList bInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((BiddingRewardVideoAd) others).noahRewardVideoAd.sendNotification(false, ((UnionRewardVideoAd) others).getAdInfo().ecpm, 1, bInfoList);

                    AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionRewardVideoAd) obj).getAdInfo(), (UnionRewardVideoAd) others, "third_bidding_loss");
                } else if (obj == null && others != null) {
                    // With no winner, the average cpm is truncated before the conversion to cents,
                    // so an average of 12.7 is sent as 1200.
                    sendEcpm = (int) AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:" + sendEcpm);

                    // An unknown winner is named "other".
                    BiddingInfo biddingInfo =
                            BiddingInfo.newBuilder().setAdnName("other").setPrice(sendEcpm * 100).setBidType("RTB").setResult("1").build();
                    BiddingInfoList bInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((BiddingRewardVideoAd) others).noahRewardVideoAd.sendNotification(false, ((UnionRewardVideoAd) others).getAdInfo().ecpm, 1, bInfoList);

                    AdEventReporter.reportBiddingCompare("noah", slotId, null, others, "third_bidding_loss");
                }
            } else if (obj instanceof UnionSplashAd || others instanceof UnionSplashAd) {
                BLogger.d("UAD_BIDDING_LOG", "noahSplash loss");

                // A splash loss is reported only when there is a winner with ad info. Its ecpm
                // is sent unchanged.
                if (obj != null && ((UnionSplashAd) obj).getAdInfo() != null) {
                    String adnName;
                    if ("gdt".equals(((UnionSplashAd) obj).getAdInfo().source)) {
                        adnName = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) obj).getAdInfo().source)) {
                        adnName = "tt";
                    } else if ("ks".equals(((UnionSplashAd) obj).getAdInfo().source)) {
                        adnName = "kuai";
                    } else {
                        adnName = "";
                    }

                    BiddingInfo biddingInfo =
                            BiddingInfo.newBuilder().setAdnName(adnName).setPrice(((UnionSplashAd) obj).getAdInfo().ecpm).setBidType("RTB").setResult("1").build();
                    BiddingInfoList bInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) others).getNoahSplashAd().sendNotification(false, ((UnionSplashAd) others).getAdInfo().ecpm, 1, bInfoList);

                    AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionSplashAd) obj).getAdInfo(), others, "third_bidding_loss");
                }
            } else if (obj instanceof UnionFeedAd || others instanceof UnionFeedAd) {

                // Feed losses send the winner's price in cents, again substituting the lowest cpm
                // for "1", with loss reason 1.
                if (obj != null && ((UnionFeedAd) obj).getAdInfo() != null) {
                    String price = ((UnionFeedAd) obj).getAdInfo().cpm;
                    // The cpm is parsed here for the log line alone. A null or non-numeric cpm
                    // throws before any notification is sent.
                    BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm=" + (Double.parseDouble(price) * 100));


                    int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) obj).getAdInfo().slotId);
                    int sendEcpm = (int) (Double.parseDouble("1".equals(((UnionFeedAd) obj).getAdInfo().cpm) ? String.valueOf(lowCpm) : ((UnionFeedAd) obj).getAdInfo().cpm) * 100);

                    ((UnionFeedAd) others).getNoahFeedAd().sendLossNotification(sendEcpm, 1);
                    AdEventReporter.reportBiddingCompare("noah", slotId, ((UnionFeedAd) obj).getAdInfo(), others, "third_bidding_loss");
                } else if (obj == null && others != null) {
                    // With no winner, the average cpm is converted to cents before truncation, so
                    // 12.7 becomes 1270.
                    double ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + ecpm, true);

                    ((UnionFeedAd) others).getNoahFeedAd().sendLossNotification((int) (ecpm * 100), 1);
                    AdEventReporter.reportBiddingCompare("noah", slotId, null, others, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Every loss failure is logged and reported under "third_bidding_loss" rather than
            // passed back to the caller.
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:" + e.getMessage());
            AdEventReporter.reportThirdBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
