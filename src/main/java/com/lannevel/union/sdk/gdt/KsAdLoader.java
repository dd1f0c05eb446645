/*
 * Loads KS SDK ads for union ad slots: full-screen video, reward video, draw video, feed, express
 * feed, interstitial and splash. It also reports bidding win and loss prices back to the SDK ad
 * objects. Most loaders first check the shared sdkInitialized flag, which initSdk's start callback
 * sets. They then build a KsScene from the slot's numeric unit id and turn each returned SDK ad
 * into an AdInfo filled from the slot, plus a wrapper. After reporting fill, they hand the wrapper
 * to an AdRequestCallback or a format listener. Prices are cpm strings in AdInfo and values scaled
 * by 100 when given to the SDK.
 */
package com.lannevel.union.sdk.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.adx.sdk.utils.PackageManagerCache;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.callback.AdRequestCallback;
import com.lannevel.union.sdk.bidding.AdCacheChecker;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.BiddingReportHelper;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.entity.BiddingRewardVideoAd;
import com.lannevel.union.sdk.entity.DrawVideoAdImpl;
import com.lannevel.union.sdk.entity.FeedAdImpl;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.entity.InteractionAdImpl;
import com.lannevel.union.sdk.entity.KsSplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class KsAdLoader
{
	/**
	 * Set to true only inside the init success callback and never reset here. The loaders that
	 * test it fail fast with 60006 while it is false, and pick 60001 or 60006 as the reported
	 * error code from it.
	 */
	static boolean sdkInitialized;

	/**
	 * Last app id passed to initSdk that reached KsAdSDK.start. A different non-empty stored id
	 * makes the next initSdk call initialize again. loadRewardVideoAd passes it into the reward
	 * extra params.
	 */
	private static String appId;

	/**
	 * Created lazily by registerSdkListener and keyed by slot id string. As a WeakHashMap, an
	 * entry can disappear once its key string is no longer strongly reachable elsewhere.
	 */
	public static WeakHashMap<String, AdInfo> listenerMap;

	public KsAdLoader() {}

	/**
	 * [UnionVideo]快手广告 填充渠道对比竞价结果
	 */
	public static void sendLossNotification(final long slotId, final Object adResultSelf, final Object adSourceResult)
	{
		// One try wraps every branch, so a failed cast, an unparsable cpm or a null AdInfo turns
		// into a third_bidding_loss error report instead of an exception. In this method
		// adResultSelf is the ad that won and adSourceResult is the KS ad that lost.
		try {
			// 模版激励视频竞价
			if (adResultSelf instanceof UnionRewardVideoAd || adSourceResult instanceof UnionRewardVideoAd) {
				// The winner may be null here; the branch was entered because at least one
				// argument is a reward ad, so the KS loser is known to be non-null when the winner
				// is null.
				final UnionRewardVideoAd mUnionAd = (UnionRewardVideoAd) adResultSelf;
				double reportPrice = 0;
				// The bidder label only feeds the log lines in this branch; it is not sent to the
				// SDK.
				String win_bidder = "tt";

				if (mUnionAd != null && mUnionAd.getAdInfo() != null) {

					int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(mUnionAd.getAdInfo().slotId);
					// A winner cpm of exactly "1" is swapped for the slot's lowest cpm. For
					// example, cpm "1" with lowest cpm 3 gives "3" and then 300, while cpm "2.5"
					// gives 250.
					String price = "1".equals(mUnionAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : mUnionAd.getAdInfo().cpm;
					// Double.parseDouble throws on a null or non-numeric cpm; the outer catch
					// reports that.
					reportPrice = Double.parseDouble(price) * 100;

					if ("gdt".equals(mUnionAd.getAdInfo().source)) {
						win_bidder = "ylh";
					} else if ("tt".equals(mUnionAd.getAdInfo().source)) {
						win_bidder = "tt";
					} else {
						win_bidder = "ks";
					}

					BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + win_bidder, true);
					final UnionRewardVideoAd mBestAd = (UnionRewardVideoAd) adSourceResult;
					// The helper builds the loss report from both ads; only a non-empty source in
					// its result changes the price sent below.
					BiddingReportData biddingReportData = BiddingReportHelper.buildLossReport("ks", mUnionAd, mBestAd);
					// When the helper returns a source, its report cpm replaces the price computed
					// above and is also written back onto the losing ad's info. For example, a
					// report cpm of 2.5 gives 250 here and cpmCreate "2.5".
					if (!TextUtils.isEmpty(biddingReportData.getSource())) {
						reportPrice = biddingReportData.getReportCpm() * 100;
						mBestAd.getAdInfo().cpmCreate = reportPrice / 100 + "";
						mBestAd.getAdInfo().sourceCreate = biddingReportData.getSource();
						BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + reportPrice + " win_bidder=" + win_bidder, true);
					}
					final AdExposureFailedReason adExposureFailedReason2 = new AdExposureFailedReason();
					// The scaled price is truncated to int, so 250.9 becomes a winEcpm of 250.
					adExposureFailedReason2.winEcpm = (int) reportPrice;
					((BiddingRewardVideoAd) mBestAd).ksRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason2);
					// The compare report carries the winner's AdInfo and the KS ad object itself.
					AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd.getAdInfo(), mBestAd, "third_bidding_loss");
					return;
				}
				// When there is no winning ad object, the online average cpm is sent as the
				// winning price. The average is multiplied by 100 to send it in cents.
				if (mUnionAd == null && adSourceResult != null) {
					final double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
					win_bidder = "onLine";
					reportPrice = avgCpm * 100;

					BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + avgCpm + " win_bidder=" + win_bidder, true);
					final AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
					adExposureFailedReason.winEcpm = (int) reportPrice;
					((BiddingRewardVideoAd) adSourceResult).ksRewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
					AdEventReporter.reportBiddingCompare("ks", slotId, null, adSourceResult, "third_bidding_loss");
				}
				// A winner that exists but has no AdInfo reaches this return without any SDK
				// report or compare report.
				return;
			}
			// 开屏广告竞价
			if (adResultSelf instanceof UnionSplashAd || adSourceResult instanceof UnionSplashAd) {
				// No null check on the winner here. A null winner throws at getAdInfo, and the
				// catch turns it into a third_bidding_loss error report.
				final UnionSplashAd mUnionAd3 = (UnionSplashAd) adResultSelf;
				double price2 = Double.parseDouble(mUnionAd3.getAdInfo().cpm);
				// The winner's cpm is scaled to the SDK's integer price, so "1.5" becomes 150.
				double avgEcpm3 = price2 * 100;
				final AdExposureFailedReason adExposureFailedReason4 = new AdExposureFailedReason();
				adExposureFailedReason4.winEcpm = (int) avgEcpm3;
				((UnionSplashAd) adSourceResult).getKsSplashAd().reportAdExposureFailed(2, adExposureFailedReason4);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd3.getAdInfo(), (UnionSplashAd) adSourceResult, "third_bidding_loss");
				return;
			}
			// 插屏[非模版]广告竞价
			if (adResultSelf instanceof UnionInteractionAd || adSourceResult instanceof UnionInteractionAd) {
				// The interstitial branch follows the splash pattern: winner cpm times 100 goes to
				// the KS interstitial's loss report.
				final UnionInteractionAd mUnionAd4 = (UnionInteractionAd) adResultSelf;
				double price2 = Double.parseDouble(mUnionAd4.getAdInfo().cpm);
				double avgEcpm3 = price2 * 100;
				final AdExposureFailedReason adExposureFailedReason5 = new AdExposureFailedReason();
				adExposureFailedReason5.winEcpm = (int) avgEcpm3;
				((UnionInteractionAd) adSourceResult).getKsInterstitialAd().reportAdExposureFailed(2, adExposureFailedReason5);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd4.getAdInfo(), adSourceResult, "third_bidding_loss");
				return;
			}

			//模版自渲染信息流竞价
			if (adResultSelf instanceof UnionFeedAd || adSourceResult instanceof UnionFeedAd) {
				// The feed branch uses the same winner-cpm times 100 price; the KS feed ad inside
				// the UnionFeedAd receives it.
				final UnionFeedAd mUnionAd4 = (UnionFeedAd) adResultSelf;
				double price2 = Double.parseDouble(mUnionAd4.getAdInfo().cpm);
				double avgEcpm3 = price2 * 100;
				final AdExposureFailedReason adExposureFailedReason5 = new AdExposureFailedReason();
				adExposureFailedReason5.winEcpm = (int) avgEcpm3;
				((UnionFeedAd) adSourceResult).getKsFeedAd().reportAdExposureFailed(2, adExposureFailedReason5);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd4.getAdInfo(), adSourceResult, "third_bidding_loss");
				return;
			}
			// 插全屏视频竞价
			if (adResultSelf instanceof UnionFullScreenVideoAd || adSourceResult instanceof UnionFullScreenVideoAd) {
				final UnionFullScreenVideoAd mUnionAd2 = (UnionFullScreenVideoAd) adResultSelf;
				// The full-screen price starts at the slot's average cpm times 100. It is raised
				// to the winner's cpm when that is higher: average 2.0 and winner "3.5" give 350.
				double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
				AdInfo adInfo2;
				if (mUnionAd2 != null && mUnionAd2.getAdInfo() != null) {
					adInfo2 = mUnionAd2.getAdInfo();
					if (reportPrice < Double.parseDouble(adInfo2.cpm) * 100) {
						reportPrice = Double.parseDouble(adInfo2.cpm) * 100;
					}
				} else {
					adInfo2 = null;
				}
				// A price that is still zero or negative is read again from the slot's average
				// cpm.
				if (reportPrice <= 0)
					reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
				final AdExposureFailedReason adExposureFailedReason3 = new AdExposureFailedReason();
				adExposureFailedReason3.winEcpm = (int) reportPrice;
				// The KS loser must be a FullScreenAdResult, not just any UnionFullScreenVideoAd,
				// or this cast throws into the catch.
				final FullScreenAdResult mBestAd2 = (FullScreenAdResult) adSourceResult;
				// A FullScreenAdResult wraps either a full-screen video or an express feed ad. Only
				// whichever one is set receives the loss report.
				if (mBestAd2.ksFullScreenAd != null) {
					mBestAd2.ksFullScreenAd.reportAdExposureFailed(2, adExposureFailedReason3);
				} else if (mBestAd2.ksFeedAd != null) {
					mBestAd2.ksFeedAd.reportAdExposureFailed(2, adExposureFailedReason3);
				}
				// Without winner info, a new AdInfo carries the report price back as a cpm string
				// so the compare report still has a price. For example, 180 becomes "1.8".
				if (adInfo2 == null) {
					adInfo2 = new AdInfo();
					adInfo2.cpm = "" + reportPrice / 100;
				}
				AdEventReporter.reportBiddingCompare("ks", slotId, adInfo2, adSourceResult, "third_bidding_loss");
			}
		} catch (Exception ex) {
			// Each failure from any branch is logged and then reported as a third-party bidding
			// error for this slot.
			BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + ex.getMessage());
			AdEventReporter.reportThirdBiddingError("ks", slotId, "third_bidding_loss", ex.getLocalizedMessage());
		}
	}

	/**
	 * [UnionVideo]三方广告 填充渠道对比竞价结果
	 */
	public static void sendWinNotification(final long slotId, final Object adResultSelf, final Object adSourceResult)
	{
		// Here the roles are reversed: adResultSelf is the KS ad that won and gets setBidEcpm, and
		// adSourceResult is the runner-up whose price is the second price. Exceptions become
		// third_bidding_win error reports.
		try {
			// 激励视频竞价
			if (adResultSelf instanceof UnionRewardVideoAd) {
				final UnionRewardVideoAd mUnionAd = (UnionRewardVideoAd) adResultSelf;
				UnionRewardVideoAd mBestAd = null;
				if (adSourceResult != null && adSourceResult instanceof UnionRewardVideoAd) {
					mBestAd = (UnionRewardVideoAd) adSourceResult;
				}

				// Without the KS winner's AdInfo there is no own ecpm to send, so nothing is
				// reported.
				if (mUnionAd == null || mUnionAd.getAdInfo() == null) {
					return;
				}

				double price = 0.0;
				if (mBestAd != null && adSourceResult instanceof UnionRewardVideoAd) {
					// Same rule as the loss path: a runner-up cpm of "1" is replaced by the lowest
					// cpm for its slot before scaling by 100.
					int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(mBestAd.getAdInfo().slotId);
					String priceStr = "1".equals(mBestAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : mBestAd.getAdInfo().cpm;
					price = Double.parseDouble(priceStr) * 100;
					// When the helper returns a source, its report cpm overrides the second price
					// and is copied onto the runner-up's cpmCreate and sourceCreate.
					BiddingReportData biddingReportData = BiddingReportHelper.buildWinReport("ks", mUnionAd, mBestAd);
					if (!TextUtils.isEmpty(biddingReportData.getSource())) {
						price = biddingReportData.getReportCpm() * 100;
						mBestAd.getAdInfo().cpmCreate = price / 100 + "";
						mBestAd.getAdInfo().sourceCreate = biddingReportData.getSource();
					}
				} else {
					// With no comparable runner-up, the slot's average cpm times 100 is the second
					// price; an average of 1.2 gives 120.
					final double f = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
					price = f * 100;
				}

				// The SDK call below sends the KS ad's own ecpm and the second price truncated to
				// long; the cast requires the winner to be a BiddingRewardVideoAd.
				BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + mUnionAd.getAdInfo().ecpm, true);
				((BiddingRewardVideoAd) mUnionAd).ksRewardVideoAd.setBidEcpm(mUnionAd.getAdInfo().ecpm, (long) price);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd.getAdInfo(), adSourceResult, "third_bidding_win");
				return;
			}
			// 开屏广告竞价
			if (adResultSelf instanceof UnionSplashAd && adSourceResult instanceof UnionSplashAd) {
				final UnionSplashAd mUnionAd2 = (UnionSplashAd) adResultSelf;
				if (mUnionAd2 == null || mUnionAd2.getAdInfo() == null) {
					return;
				}
				final UnionSplashAd bidAd = (UnionSplashAd) adSourceResult;
				final double price = Double.parseDouble(bidAd.getAdInfo().cpm);
				// The second price is the runner-up's cpm times 100, truncated, so "2.5" gives
				// 250.
				final long priceToLong = (long) (price * 100);
				BLogger.d("UAD_BIDDING_LOG", "\u5f00\u5c4fKS sendWinNotification setBidEcpm=" + priceToLong, true);
				// The KS winner's own ecpm and the runner-up price go to the splash ad inside the
				// wrapper.
				mUnionAd2.getKsSplashAd().setBidEcpm(mUnionAd2.getAdInfo().ecpm, priceToLong);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd2.getAdInfo(), adSourceResult, "third_bidding_win");
				return;
			}
			// 插屏[非模版]广告竞价
			if (adResultSelf instanceof UnionInteractionAd && adSourceResult instanceof UnionInteractionAd) {
				final UnionInteractionAd mUnionAd3 = (UnionInteractionAd) adResultSelf;
				if (mUnionAd3 == null || mUnionAd3.getAdInfo() == null) {
					return;
				}
				BLogger.d("UAD_BIDDING_LOG", "\u63d2\u5c4fKS sendWinNotification setBidEcpm=" + mUnionAd3.getAdInfo().ecpm, true);
				final UnionInteractionAd bidAd2 = (UnionInteractionAd) adSourceResult;
				final double price2 = Double.parseDouble(bidAd2.getAdInfo().cpm);
				// As in the splash branch, the runner-up's cpm string is scaled by 100 and
				// truncated to a long second price.
				final long priceToLong2 = (long) (price2 * 100.0);
				mUnionAd3.getKsInterstitialAd().setBidEcpm(mUnionAd3.getAdInfo().ecpm, priceToLong2);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd3.getAdInfo(), adSourceResult, "third_bidding_win");
				return;
			}
			//模板自渲染信息流竞价
			if (adResultSelf instanceof UnionFeedAd && adSourceResult instanceof UnionFeedAd) {
				final UnionFeedAd mUnionAd3 = (UnionFeedAd) adResultSelf;
				if (mUnionAd3 == null || mUnionAd3.getAdInfo() == null) {
					return;
				}
				BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + mUnionAd3.getAdInfo().ecpm, true);
				final UnionFeedAd bidAd2 = (UnionFeedAd) adSourceResult;
				final double price2 = Double.parseDouble(bidAd2.getAdInfo().cpm);
				// Feed uses the same second-price rule, applied to the KS feed ad inside the
				// winning UnionFeedAd.
				final long priceToLong2 = (long) (price2 * 100.0);
				mUnionAd3.getKsFeedAd().setBidEcpm(mUnionAd3.getAdInfo().ecpm, priceToLong2);
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd3.getAdInfo(), adSourceResult, "third_bidding_win");
				return;
			}

			// 全屏视频竞价
			if (adResultSelf instanceof UnionFullScreenVideoAd && adSourceResult instanceof UnionFullScreenVideoAd) {
				final UnionFullScreenVideoAd mUnionAd4 = (UnionFullScreenVideoAd) adResultSelf;

				if (mUnionAd4 == null || mUnionAd4.getAdInfo() == null) {
					return;
				}
				BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" + mUnionAd4.getAdInfo().ecpm, true);
				final UnionFullScreenVideoAd bidAd3 = adSourceResult == null ? null : (UnionFullScreenVideoAd) adSourceResult;
				// The price starts from AdCacheChecker's default cpm times 100, and the
				// runner-up's cpm replaces it when a runner-up is present.
				long priceToLong3 = (long) (AdCacheChecker.getDefaultCpm() * 100.0);
				if (bidAd3 != null) {
					final double price3 = Double.parseDouble(bidAd3.getAdInfo().cpm);
					priceToLong3 = (long) (price3 * 100.0);
				}
				// A non-positive price, such as a runner-up cpm of "0", falls back to the slot's
				// average cpm times 100.
				if (priceToLong3 <= 0) {
					final double avgEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
					priceToLong3 = (long) (avgEcpm * 100.0);
				}
				// The winner must be a FullScreenAdResult. Whichever of its two wrapped SDK ads is
				// set receives setBidEcpm; the video ad is preferred when both are set.
				if (((FullScreenAdResult) adResultSelf).ksFullScreenAd != null) {
					((FullScreenAdResult) adResultSelf).ksFullScreenAd.setBidEcpm(mUnionAd4.getAdInfo().ecpm, priceToLong3);
				} else if (((FullScreenAdResult) adResultSelf).ksFeedAd != null) {
					((FullScreenAdResult) adResultSelf).ksFeedAd.setBidEcpm(mUnionAd4.getAdInfo().ecpm, priceToLong3);
				}
				AdEventReporter.reportBiddingCompare("ks", slotId, mUnionAd4.getAdInfo(), adSourceResult, "third_bidding_win");
			}
		} catch (Exception e) {
			// Win-path failures are only reported, not logged.
			AdEventReporter.reportThirdBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
		}
	}

	/** 请求快手全屏视频广告 */
	public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdRequest request) {
		// A null request returns with no callback, listener or report, since there is nowhere to
		// send the result.
		if (request == null) {
			return;
		}
		// Error code 60006 goes to the callback, or without one to the listener. The reported
		// code is 60001 when the slot is null but the SDK is ready, and 60006 when the SDK is not
		// ready. Buffered (cache-fill) requests skip the report.
		if (slot == null || !KsAdLoader.sdkInitialized) {
			if (request.callback != null) {
				if (!request.callback.onError(60006, "请求KS全屏视频广告错误")) {
					request.callback.onPlatformFailed("ks");
				}
			} else if (request.fullScreenListener != null) {
				request.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
			}
			if (!request.isBuff) {
				AdEventReporter.reportAdError(
					(slot == null) ? 0L : slot.getSlotId(), "tt",
					KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			} else if (slot != null) {
				// In the buffered case nothing is reported for the failed request.
				slot.getSlotId();
			}
			BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
			return;
		}
		// The ad count is forced to one because only the first returned ad is used.
		slot.setAdCount(1);
		BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(), !request.isBuff);
		// A non-numeric unit id leaves the scene's unit id at 0 instead of failing the request.
		long unitId = 0;
		try {
			unitId = Long.parseLong(slot.getUnitId());
		} catch (Exception e2) {}
		final KsScene scene = new KsScene.Builder(unitId).build();
		// The slot is cached for bidding before the load starts, so the later win or loss
		// notifications can find it.
		AdEventReporter.cacheSlotForBidding(slot, "ks", request.isBuff);
		KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
			@Override
			public void onError(final int i, final String s) {
				// Only non-buffered requests report slot errors. In both cases the callback gets
				// the SDK error first and is marked platform-failed when it does not accept it.
				if (!request.isBuff) {
					AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
				}
				BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + i + " : " + s, !request.isBuff);
				if (request.callback != null) {
					if (!request.callback.onError(i, s)) {
						request.callback.onPlatformFailed("ks");
					}
				} else if (request.fullScreenListener != null) {
					request.fullScreenListener.onError(i, s);
				}
			}
			
			@Override
			public void onFullScreenVideoAdLoad(@Nullable final List<KsFullScreenVideoAd> list) {
				// For an empty result, a finished callback is skipped and the listener gets -1
				// instead. Only a non-buffered request reports 60008.
				if (list == null || list.size() == 0) {
					if (request.callback != null && !request.callback.isFinished()) {
						request.callback.onPlatformFailed("ks");
					} else if (request.fullScreenListener != null) {
						request.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
					}
					if (request.isBuff) {
						slot.getSlotId();
					} else {
						AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					}
					BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !request.isBuff);
				} else {
					// Only the first returned ad is wrapped, matching the count of one set above.
					final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
					adInfo.adOnlineStatus = slot.getAd_online_staus();
					adInfo.requestId = request.requestId;
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();
					try {
						// With wf_switch "2" the cpm comes from the SDK's ecpm divided by 100:
						// ecpm 1234 gives "12.34". The comma swap keeps a dot under locales that
						// format decimals with a comma; otherwise the slot's fixed cpm is used.
						if ("2".equals(slot.getWf_switch())) {
							adInfo.ecpm = list.get(0).getECPM();
							adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
						} else {
							adInfo.cpm = slot.getCpm();
						}
					} catch (Exception e) {
						Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
					}
					adInfo.validTime = slot.getValid_time();
					adInfo.wfSwitch = slot.getWf_switch();
					adInfo.wfSort = slot.getWf_sort();
					adInfo.isFs = "1";
					// respTime is measured from when the slot started fetching. It is reset to
					// 0 after the fill report so that later reports do not send it again.
					adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();

					adInfo.reqCount = slot.getReq_count();
					adInfo.rtyCn = slot.getRty_cn();
					adInfo.isForce = slot.isIs_force();

					// A buffered load whose material matches what is already cached for this slot
					// is reported as a same fill. It is refused with 60007 and never wrapped;
					// non-buffered loads keep duplicates.
					final boolean isSameMaterial = AdCacheStore.isSameMaterial(slot.getSlotId(), list.get(0));
					if (request.isBuff && isSameMaterial) {
						BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
						AdEventReporter.reportAdFillSame(adInfo);
						if (request.callback != null && !request.callback.onError(
							60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
							request.callback.onPlatformFailed("ks");
						}
						return;
					}

					final FullScreenAdResult fsAdResult = new FullScreenAdResult(list.get(0), adInfo);
					AdEventReporter.reportAdFill(adInfo);
					adInfo.respTime = 0L;
					// A show event is reported at load time only for non-buffered requests.
					if (!request.isBuff) {
						AdEventReporter.reportAdShow(adInfo);
					}
					BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !request.isBuff);
					// Buffered results go to the callback. Otherwise only the listener gets the
					// ad, so a non-buffered request that has only a callback receives nothing.
					if (request.callback != null && request.isBuff) {
						request.callback.onResult(fsAdResult);
					} else if (request.fullScreenListener != null) {
						request.fullScreenListener.onLoad(fsAdResult);
					}
				}
			}
			
			@Override
			public void onFullScreenVideoResult(final List<KsFullScreenVideoAd> list) {}
		});
	}

	/**
	 * 初始化快手SDK
	 *
	 * @param context  Context
	 * @param appId    快手appid
	 * @param debug    是否使用debug API
	 */
	public static void initSdk(final Context context, final String appId, final boolean debug) {
		try {
			// Because && binds tighter than ||, the SDK initializes when a non-empty id arrives
			// before success, or whenever a stored id differs from the new one. For example, "A"
			// then "B" initializes twice.
			if (!TextUtils.isEmpty(appId) && !KsAdLoader.sdkInitialized || (!TextUtils.isEmpty(KsAdLoader.appId) && !KsAdLoader.appId.equals(appId))) {
				KsAdSDK.init(context, new SdkConfig.Builder()
					.appId(appId)
					.appName(context.getPackageName())
					.showNotification(true)
					.customController(new KsCustomController() {
						@Override
						public boolean canReadLocation() {
							return false;
						}

						@Override
						public boolean canUseMacAddress() {
							return false;
						}

						@Override
						public boolean canUseNetworkState() {
							return false;
						}

						@Override
						public boolean canUsePhoneState() {
							return false;
						}

						@Override
						public boolean canReadInstalledPackages() {
							return false;
						}

						@Override
						public boolean canUseOaid() {
							return false;
						}

						@Override
						public String getMacAddress() {
							return GlobalConfig.getMac();
						}

						@Override
						public String getImei() {
							return GlobalConfig.getImei();
						}

						@Override
						public String getOaid() {
							return GlobalConfig.getOAID();
						}

						@Override
						public String getAndroidId() {
							return GlobalConfig.getAndroidId();
						}

						@Override
						public List<String> getInstalledPackages() {
							return PackageManagerCache.instance().getMyAppPackageInFos(context);
						}
					})
					.setStartCallback(new KsInitCallback() {
						@Override
						public void onSuccess() {
							// The flag flips only in this asynchronous success callback, so loads
							// made before it runs fail with 60006 even after initSdk has returned.
							KsAdLoader.sdkInitialized = true;
							AdEventReporter.reportAdInit("ks", 1, "");
							BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
						}
						
						@Override
						public void onFail(final int i, final String s) {
							// A failed start leaves sdkInitialized false, so a later initSdk with
							// the same id tries again.
							AdEventReporter.reportAdInit("ks", i, s);
							BLogger.e("UAD_LOG", "快手SDK初始化失败" + i + "：" + s, true);
						}
					}).debug(debug).build());
				KsAdSDK.start();
				// The id is stored as soon as start is called, before the success or failure
				// callback.
				KsAdLoader.appId = appId;
			}
		} catch (Exception ex) {
			// An exception during init is reported with code 0 and an empty message when it has
			// none.
			AdEventReporter.reportAdInit("ks", 0, ex.getMessage() == null ? "" : ex.getMessage());
			BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
			ex.printStackTrace();
		}
	}

	/**
	 * 请求KS视频流广告
	 * @param slot AdSlot
	 * @param callback 广告回调
	 * @param nativeAdListener 广告监听
	 * @param requestSource 请求来源
	 * @param isBuff 是否缓冲
	 */
	public static void loadDrawAd(final UnionAdSlot slot, final AdRequestCallback callback,
		final UnionDrawVideoAd.UnionDrawVideoAdListener nativeAdListener, final String requestSource, final boolean isBuff) {
		// Only the listener hears about a null slot or missing SDK; the callback is not told here.
		if (slot == null || !KsAdLoader.sdkInitialized) {
			if (nativeAdListener != null) {
				nativeAdListener.onError(60006, "请求KS视频流广告错误");
			}
			if (isBuff) {
				if (slot != null) {
					slot.getSlotId();
				}
			} else {
				AdEventReporter.reportAdError((slot == null) ? 0L : slot.getSlotId(), "ks", KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			}
			BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
			return;
		}
		AdEventReporter.reportRealSlot(slot, "ks");
		BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
		// An unparsable unit id leaves -1 here, where the other loaders use 0.
		long unitId = -1;
		try {
			unitId = Long.parseLong(slot.getUnitId());
		} catch (Exception ignored) {}
		// The draw scene asks the SDK for as many ads as the slot's ad count.
		final KsScene scene = new KsScene.Builder(unitId).adNum(slot.getAdCount()).build();
		KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
			@Override
			public void onError(final int i, final String s) {
				// A pending callback is marked platform-failed; the listener gets the SDK error
				// only when there is no callback or it has already finished.
				if (callback != null && !callback.isFinished()) {
					callback.onPlatformFailed("ks");
				} else if (nativeAdListener != null) {
					nativeAdListener.onError(i, s);
				}
				if (!isBuff) {
					AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
				}
				BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + i + " : " + s);
			}
			
			@Override
			public void onDrawAdLoad(@Nullable final List<KsDrawAd> list) {
				if (list == null || list.isEmpty()) {
					if (callback != null && !callback.isFinished()) {
						callback.onPlatformFailed("ks");
					} else if (nativeAdListener != null) {
						nativeAdListener.onError(-1, "请求KS视频流模版广告无返回数据");
					}
					if (!isBuff) {
						AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					}
					BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
				} else {
					final List<UnionDrawVideoAd> drawVideoAds = new ArrayList<UnionDrawVideoAd>();
					for (int i = 0; i < list.size(); ++i) {
						// Each returned draw ad gets its own AdInfo, tagged with requestSource as
						// the request id.
						final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
						adInfo.requestId = requestSource;
						adInfo.appInfo = slot.getAppInfo();
						adInfo.webInfo = slot.getWebInfo();
						adInfo.expressWidth = slot.getExpressViewWidth();
						adInfo.expressHeight = slot.getExpressViewHeight();
						adInfo.screenType = slot.getScreenType();
						adInfo.template = slot.getTemplate();
						adInfo.expressWidth = slot.getExpressViewWidth();
						adInfo.expressHeight = slot.getExpressViewHeight();
						adInfo.cpm = slot.getCpm();
						adInfo.wfSwitch  = slot.getWf_switch();
						adInfo.wfSort = slot.getWf_sort();
						adInfo.validTime = slot.getValid_time();
						// respTime is set just before the fill report and cleared after it, so
						// only the fill report carries it.
						adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
						
						final UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
						drawVideoAds.add(drawVideoAd);
						AdEventReporter.reportAdFill(adInfo);
						adInfo.respTime = 0L;

						BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + drawVideoAd.toString());
					}
					// Draw results reach only the listener; the callback never gets a result here.
					if (nativeAdListener != null) {
						nativeAdListener.onLoad(drawVideoAds);
					}
				}
			}
		});
	}

	/**
	 * 请求KS激励视频广告
	 */
	public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequest request) {
		if (request == null) {
			return;
		}

		if (slot == null || !KsAdLoader.sdkInitialized) {
			if (request.callback != null) {
				if (!request.callback.onError(60006, "请求KS激励视频广告错误")) {
					request.callback.onPlatformFailed("ks");
				}
			} else if (request.rewardListener != null) {
				request.rewardListener.onError(60006, "请求KS激励视频广告错误");
			}
			if (request.isBuff) {
				if (slot != null) {
					slot.getSlotId();
				}
			} else {
				AdEventReporter.reportAdError((slot == null) ? 0L : slot.getSlotId(), "tt", KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			}
			BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
			return;
		}

		// A buffered request for a unit that already has a cached ad is refused with 60007 before
		// any SDK call.
		if (request.isBuff && com.lannevel.union.sdk.bidding.AdCacheChecker.isCached(slot.getUnitId())) {
			if (request.callback != null && !request.callback.onError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
				request.callback.onPlatformFailed("ks");
			}
			return;
		}

		slot.setAdCount(1);
		BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount(), !request.isBuff);
		long unitId = 0;
		try {
			unitId = Long.parseLong(slot.getUnitId());
		} catch (Exception ignored) {}

		// The reward scene carries the device id and an extra-params JSON string. The load
		// callback parses that string back to read transUuid.
		final Map<String, String> callbackExtraData = new HashMap<>();
		callbackExtraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
		callbackExtraData.put("extraData", ExtraParamsUtils.getExtraParams(KsAdLoader.appId, slot));
		final KsScene scene = new KsScene.Builder(unitId).rewardCallbackExtraData(callbackExtraData).build();

		AdEventReporter.cacheSlotForBidding(slot, "ks", request.isBuff);

		//未初始化时接口返回null，提前返回。
		if(KsAdSDK.getLoadManager()==null){
			if (request.callback != null && !request.callback.isFinished()) {
				request.callback.onPlatformFailed("ks");
			} else if (request.rewardListener != null) {
				request.rewardListener.onError(60007, "ks sdk not init");
			}
			return;
		}

		KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
			@Override
			public void onError(final int i, final String s) {
				if (!request.isBuff) {
					AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
				}
				// The drop report is sent on every load error, buffered or not, while the slot
				// error report is for non-buffered requests only.
				AdEventReporter.reportAdDrop(slot, "ks", i, s);
				BLogger.e("UAD_LOG", slot.getUnitId() + " 请求KS激励视频广告失败 " + i + " : " + s);
				if (request.callback != null) {
					if (!request.callback.onError(i, s)) {
						request.callback.onPlatformFailed("ks");
					}
				} else if (request.rewardListener != null) {
					request.rewardListener.onError(i, s);
				}
			}
			
			@Override
			public void onRewardVideoResult(final List<KsRewardVideoAd> list) {}
			
			@Override
			public void onRewardVideoAdLoad(@Nullable final List<KsRewardVideoAd> list) {
				if (list == null || list.size() == 0) {
					if (request.callback != null && !request.callback.isFinished()) {
						request.callback.onPlatformFailed("ks");
					} else if (request.rewardListener != null) {
						request.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
					}
					if (request.isBuff) {
						slot.getSlotId();
					} else {
						AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					}
					BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
				} else {
					final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(),    list.get(0));
					// If the extraData string is missing or is not JSON, the exception is printed
					// and transUuid stays unset.
					if (scene != null && scene.getRewardCallbackExtraData() != null) {
						try {
							final String data = (String) scene.getRewardCallbackExtraData().get("extraData");
							final JSONObject jsonObject = new JSONObject(data);
							adInfo.transUuid = jsonObject.optString("transUuid");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					adInfo.adOnlineStatus = slot.getAd_online_staus();
					adInfo.requestId = request.requestId;
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();
					try {
						if ("2".equals(slot.getWf_switch())) {
							adInfo.ecpm = list.get(0).getECPM();
							adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
						} else {
							adInfo.cpm = slot.getCpm();
						}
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

					// Reward loads use their own same-material check; a buffered duplicate is
					// refused with 60007 and not cached.
					final boolean isSameMaterial = AdCacheStore.isSameRewardMaterial(slot.getSlotId(), list.get(0));
					if (request.isBuff && isSameMaterial) {
						BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
						AdEventReporter.reportAdFillSame(adInfo);
						if (request.callback != null && !request.callback.onError(
							60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
							request.callback.onPlatformFailed("ks");
						}
						return;
					}

					// The reward result is a BiddingRewardVideoAd, the type that
					// sendLossNotification and sendWinNotification cast to when reporting prices.
					final BiddingRewardVideoAd unit = new BiddingRewardVideoAd(list.get(0), adInfo);
					AdEventReporter.reportAdFill(adInfo);
					adInfo.respTime = 0L;
					if (!request.isBuff) {
						AdEventReporter.reportAdShow(adInfo);
					}
					BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
					// As with full-screen video, buffered results go to the callback and all other
					// results go only to the listener.
					if (request.callback != null && request.isBuff) {
						request.callback.onResult(unit);
					} else if (request.rewardListener != null) {
						request.rewardListener.onLoad(unit);
					}
				}
			}
		});
	}

	public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdRequestCallback callback, final String requestSource, final boolean isBuff) {
		// The error is reported here whether or not the request is buffered; there is no isBuff
		// check on this path.
		if (adSlot == null || (!KsAdLoader.sdkInitialized)) {
			if (listener != null) {
				listener.onError(60006, "请求KS信息流广告错误");
			}
			AdEventReporter.reportAdError((adSlot == null) ? 0L : adSlot.getSlotId(), "ks", KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
			return;
		}
		float expressViewWidth = adSlot.getExpressViewWidth();
		// A slot width of 0 means the screen width in dp is used instead; a height of 0 stays 0.
		if (adSlot.getExpressViewWidth() == 0.0f) {
			expressViewWidth = getScreenWidthDp(AdUnionTool.getAdTool().getContext());
		} else {
			expressViewWidth = adSlot.getExpressViewWidth();
		}
		// Widths and heights are cut to whole dp before conversion, so 360.5 dp becomes 360 dp.
		final int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
		final float dpToPx = adSlot.getExpressViewHeight();
		final int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) dpToPx);
		BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + adSlot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);
		long unitId = 0L;
		try {
			unitId = Long.parseLong(adSlot.getUnitId());
		} catch (Exception ex) {}
		// Unlike loadExpressFeedAd, this scene passes both the width and the height to the SDK.
		final KsScene scene = new KsScene.Builder(unitId).width(width).height(height).adNum(adSlot.getAdCount()).build();
		AdEventReporter.reportRealSlot(adSlot, "ks");
		KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
			@Override
			public void onError(final int i, final String s) {
				if (callback != null && !callback.isFinished()) {
					callback.onPlatformFailed("ks");
				} else if (listener != null) {
					listener.onError(i, s);
				}
				if (!isBuff) {
					AdEventReporter.reportSlotError(adSlot, "ks", i + ":" + s);
				}
				BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + i + " : " + s);
			}
			
			@Override
			public void onFeedAdLoad(@Nullable final List<KsFeedAd> list) {
				if (list == null || list.size() == 0) {
					if (callback != null && !callback.isFinished()) {
						callback.onPlatformFailed("ks");
					} else if (listener != null) {
						listener.onError(-1, "请求KS信息流模版广告无返回数据");
					}
					// The no-data error is reported even for buffered requests.
					AdEventReporter.reportAdError(adSlot.getSlotId(), "ks", 60008, "");
					BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
				} else {
					final List<UnionFeedAd> arrayList = new ArrayList<UnionFeedAd>();
					for (int i = 0; i < list.size(); ++i) {
						final AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
						adInfo.requestId = requestSource;
						adInfo.appInfo = adSlot.getAppInfo();
						adInfo.webInfo = adSlot.getWebInfo();
						adInfo.template = adSlot.getTemplate();
						adInfo.expressWidth = adSlot.getExpressViewWidth();
						adInfo.expressHeight = adSlot.getExpressViewHeight();
						try {
							if ("2".equals(adSlot.getWf_switch())) {
								adInfo.ecpm = list.get(i).getECPM();
								adInfo.cpm = String.format("%.2f", (adInfo.ecpm) / 100f).replace(",", ".");
							} else {
								adInfo.cpm = adSlot.getCpm();
							}
						} catch (Exception e) {
							BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
						}
						adInfo.wfSwitch  = adSlot.getWf_switch();
						adInfo.wfSort = adSlot.getWf_sort();
						adInfo.validTime = adSlot.getValid_time();
						adInfo.rtyCn = adSlot.getRty_cn();
						final UnionFeedAd feedAd = new FeedAdImpl(list.get(i), adInfo, isBuff, adSlot);
						// Wrappers are collected only when a listener exists; fill is still
						// reported for each ad either way.
						if (listener != null) {
							arrayList.add(feedAd);
						}
						AdEventReporter.reportAdFill(adInfo);
						BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAd.toString());
					}
					if (listener != null) {
						listener.onLoad(arrayList);
					}
				}
			}
		});
	}

	/** 请求插屏广告*/
	public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener interactionAdListener,
		final AdRequestCallback callback, final String requestSource, final boolean isBuff) {
		// This loader checks neither a null slot nor the sdkInitialized flag. A null slot throws here.
		BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
		// A non-numeric unit id leaves 0 as the scene's unit id.
		long unitId = 0L;
		try {
			unitId = Long.parseLong(slot.getUnitId());
		} catch (Exception ignored) {}
		// The interstitial scene always asks for one ad, whatever the slot's ad count.
		final KsScene scene = new KsScene.Builder(unitId).adNum(1).build();
		AdEventReporter.reportRealSlot(slot, "ks");
		//未初始化时接口返回null，提前返回。
		if (KsAdSDK.getLoadManager() == null) {
			if (callback != null && !callback.isFinished()) {
				callback.onPlatformFailed("ks");
			} else if (interactionAdListener != null) {
				interactionAdListener.onError(60007, "ks sdk not init");
			}
			return;
		}
		KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
			@Override
			public void onError(final int i, final String s) {
				if (callback != null && !callback.isFinished()) {
					callback.onPlatformFailed("ks");
				} else if (interactionAdListener != null) {
					interactionAdListener.onError(i, s);
				}
				// Interstitial slot errors are reported for buffered requests as well.
				AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
				BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + i + " : " + s);
			}
			
			@Override
			public void onRequestResult(final int i) {}
			
			@Override
			public void onInterstitialAdLoad(@Nullable final List<KsInterstitialAd> list) {
				if (list == null || list.size() == 0) {
					if (callback != null && !callback.isFinished()) {
						callback.onPlatformFailed("ks");
					} else if (interactionAdListener != null) {
						interactionAdListener.onError(-1, "请求KS模版插屏广告无返回数据");
					}
					AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
				} else {
					final List<UnionInteractionAd> drawVideoAds = new ArrayList<UnionInteractionAd>();
					for (int i = 0; i < list.size(); ++i) {
						final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
						adInfo.requestId = requestSource;
						adInfo.appInfo = slot.getAppInfo();
						adInfo.webInfo = slot.getWebInfo();
						adInfo.template = slot.getTemplate();
						adInfo.expressWidth = slot.getExpressViewWidth();
						adInfo.expressHeight = slot.getExpressViewHeight();
						try {
							if ("2".equals(slot.getWf_switch())) {
								adInfo.ecpm = list.get(i).getECPM();
								adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
							} else {
								adInfo.cpm = slot.getCpm();
							}
						} catch (Exception e) {
							Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
						}
						adInfo.rtyCn = slot.getRty_cn();
						adInfo.wfSwitch = slot.getWf_switch();
						adInfo.wfSort = slot.getWf_sort();
						adInfo.validTime = slot.getValid_time();
						// Each ad's respTime counts from the slot's fetch start and is cleared
						// right after its own fill report.
						adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();


						final UnionInteractionAd drawVideoAd = new InteractionAdImpl(list.get(i), adInfo, isBuff, slot);
						if (interactionAdListener != null) {
							drawVideoAds.add(drawVideoAd);
						}
						AdEventReporter.reportAdFill(adInfo);
						adInfo.respTime = 0L;
						// Show is reported per ad at load time only when the request is not
						// buffered.
						if (!isBuff) {
							AdEventReporter.reportAdShow(adInfo);
						}
						BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + drawVideoAd.toString());
					}
					if (interactionAdListener != null) {
						interactionAdListener.onLoad(drawVideoAds);
					}
				}
			}
		});
	}

	/** 请求开屏广告*/
	public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdRequestCallback callback,
		final String requestSource, final boolean isBuff) {
		long unitId1 = 0L;
		// Only the listener hears about a null slot or missing SDK, and the error is reported even
		// for buffered requests.
		if (slot == null || !KsAdLoader.sdkInitialized) {
			if (listener != null) {
				listener.onError(60006, "请求KS开屏广告错误");
			}
			AdEventReporter.reportAdError((slot == null) ? 0L : slot.getSlotId(), "ks", KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
			return;
		}
		AdEventReporter.reportRealSlot(slot, "ks");
		try {
			unitId1 = Long.parseLong(slot.getUnitId());
		} catch (Exception ignored) {}
		final KsScene scene = new KsScene.Builder(unitId1).build();

		//未初始化时接口返回null，提前返回。
		if(KsAdSDK.getLoadManager()==null){
			// The listener is called without a null check on this path, so it must be non-null
			// here.
			listener.onError(60007, "ks sdk not init");
			return;
		}

		BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
		KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
			@Override
			public void onError(final int i, final String s) {
				if (!isBuff) {
					AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
				}
				BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + i + " : " + s, true);
				if (callback != null && !callback.isFinished()) {
					callback.onPlatformFailed("ks");
				} else if (listener != null) {
					listener.onError(i, s);
				}
			}
			
			@Override
			public void onRequestResult(final int i) {}
			
			@Override
			public void onSplashScreenAdLoad(@Nullable final KsSplashScreenAd ksSplashScreenAd) {
				// The splash listener returns one ad or null rather than a list; null is handled
				// like an empty result.
				if (ksSplashScreenAd == null) {
					if (isBuff) {
						slot.getSlotId();
					} else {
						AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					}
					BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
					if (callback != null && !callback.isFinished()) {
						callback.onPlatformFailed("ks");
					} else if (listener != null) {
						listener.onError(-1, "请求KS开屏广告无返回数据");
					}
				} else {
					final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
					adInfo.requestId = requestSource;
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();

					try {
						if ("2".equals(slot.getWf_switch())) {
							adInfo.ecpm = ksSplashScreenAd.getECPM();
							adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
						} else {
							adInfo.cpm = slot.getCpm();
						}

					} catch (Exception e) {
						Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
					}
					adInfo.wfSort = slot.getWf_sort();
					adInfo.wfSwitch = slot.getWf_switch();
					// Splash sets unitId on AdInfo explicitly from the slot.
					adInfo.unitId = slot.getUnitId();
					adInfo.validTime = slot.getValid_time();
					adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();

					final UnionSplashAd fsAdResult = new KsSplashAdWrapper(ksSplashScreenAd, adInfo);
					AdEventReporter.reportAdFill(adInfo);
					adInfo.respTime = 0L;
					// Splash results go only to the listener; a pending callback is used only on
					// failure.
					if (listener != null) {
						listener.onLoad(fsAdResult);
					}
					// wf_switch "2" marks a bidding splash; it only changes the log text.
					if ("2".equals(adInfo.wfSwitch)) {
						BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + fsAdResult.getAdInfo().cpm);
					} else {
						BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + fsAdResult.getAdInfo().cpm);
					}
				}
			}
		});
	}

	public static void registerSdkListener(final String slotId, final AdInfo adInfo) {
		// An empty slot id or a null AdInfo is ignored. A second call with the same slot id
		// replaces the earlier AdInfo.
		if (!TextUtils.isEmpty(slotId) && adInfo != null) {
			if (listenerMap == null) {
				KsAdLoader.listenerMap = new WeakHashMap<>();
			}
			BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + slotId);
			KsAdLoader.listenerMap.put(slotId, adInfo);
		}
	}

	/**
	 * Returns the screen width in dp, or 640 without a context.
	 */
	private static float getScreenWidthDp(final Context context) {
		if (context == null) {
			return 640.0f;
		}
		float density = context.getResources().getDisplayMetrics().density;
		// A zero or negative density is treated as 1 so the division below cannot blow up or flip
		// sign.
		if (density <= 0.0f) {
			density = 1.0f;
		}
		// Adding 0.5 rounds when the caller truncates. For example, 1079 px at density 3 is 359.67
		// + 0.5 = 360.17, which becomes 360.
		return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
	}

	/** 模版自渲染信息流 */
	public static void loadExpressFeedAd(final UnionAdSlot slot, final AdRequest request) {
		if (request == null) {
			return;
		}
		// Failures before loading use the callback or the full-screen listener, like
		// loadFullScreenVideoAd. Only non-buffered requests are reported.
		if (slot == null || !KsAdLoader.sdkInitialized) {
			if (request.callback != null) {
				if (!request.callback.onError(60006, "请求KS全屏信息流广告错误")) {
					request.callback.onPlatformFailed("ks");
				}
			} else if (request.fullScreenListener != null) {
				request.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
			}
			if (request.isBuff) {
				if (slot != null) {
					slot.getSlotId();
				}
			} else {
				AdEventReporter.reportAdError((slot == null) ? 0L : slot.getSlotId(), "ks", KsAdLoader.sdkInitialized ? 60001 : 60006, "");
			}
			BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006 isBuff:" + request.isBuff, true);
			return;
		}
		float expressViewWidth = slot.getExpressViewWidth();
		if (slot.getExpressViewWidth() == 0.0f) {
			expressViewWidth = getScreenWidthDp(AdUnionTool.getAdTool().getContext());
		} else {
			expressViewWidth = slot.getExpressViewWidth();
		}
		final int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
		final float dpToPx = slot.getExpressViewHeight();
		final int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) dpToPx);
		BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);
		long unitId = 0L;
		try {
			unitId = Long.parseLong(slot.getUnitId());
		} catch (Exception ignored) {}
		// Only the width is passed to this scene; the height is computed just for the log line.
		final KsScene scene = new KsScene.Builder(unitId).width(width).adNum(slot.getAdCount()).build();
		// Like full-screen video, the slot is cached for bidding so the win and loss paths can use
		// the returned feed ad.
		AdEventReporter.cacheSlotForBidding(slot, "ks", request.isBuff);
		KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
			@Override
			public void onError(final int i, final String s) {
				// Exceptions thrown while handling the SDK error, including by the callback or
				// listener, are swallowed.
				try{
					BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + i + " : " + s);
					if (!request.isBuff) {
						AdEventReporter.reportSlotError(slot, "ks", i + ":" + s);
					}
					if (request.callback != null) {
						if (!request.callback.onError(i, s)) {
							request.callback.onPlatformFailed("ks");
						}
					} else if (request.fullScreenListener != null) {
						request.fullScreenListener.onError(i, s);
					}
				}catch (Exception ex){}
			}
			
			@Override
			public void onFeedAdLoad(@Nullable final List<KsFeedAd> list) {
				// Here an empty result goes to the callback's onError even if it has finished,
				// unlike the full-screen loader. 60008 is reported for buffered requests too.
				if (list == null || list.size() == 0) {
					if (request.callback != null) {
						if (!request.callback.onError(-1, "请求KS模板信息流广告无返回数据")) {
							request.callback.onPlatformFailed("ks");
						}
					} else if (request.fullScreenListener != null) {
						request.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
					}
					AdEventReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
					BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
				} else {
					final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
					adInfo.requestId = request.requestId;
					adInfo.appInfo = slot.getAppInfo();
					adInfo.webInfo = slot.getWebInfo();
					adInfo.template = slot.getTemplate();
					adInfo.expressWidth = slot.getExpressViewWidth();
					adInfo.expressHeight = slot.getExpressViewHeight();
					try {
						if ("2".equals(slot.getWf_switch())) {
							adInfo.ecpm = list.get(0).getECPM();
							adInfo.cpm = String.format("%.2f", adInfo.ecpm / 100f).replace(",", ".");
						} else {
							adInfo.cpm = slot.getCpm();
						}
					} catch (Exception e) {
						BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
					}
					adInfo.wfSwitch  = slot.getWf_switch();
					adInfo.wfSort = slot.getWf_sort();
					adInfo.validTime = slot.getValid_time();
					adInfo.rtyCn = slot.getRty_cn();
					// The feed ad is wrapped in a FullScreenAdResult, so the bidding code reaches
					// it through the wrapper's ksFeedAd field.
					final FullScreenAdResult fsAdResult = new FullScreenAdResult(list.get(0), adInfo);
					AdEventReporter.reportAdFill(adInfo);
					adInfo.respTime = 0L;
					if (!request.isBuff) {
						AdEventReporter.reportAdShow(adInfo);
					}
					BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:" + adInfo.cpm);
					// Delivery follows the full-screen rule: buffered requests go to the callback,
					// all others only to the full-screen listener.
					if (request.callback != null && request.isBuff) {
						request.callback.onResult(fsAdResult);
					} else if (request.fullScreenListener != null) {
						request.fullScreenListener.onLoad(fsAdResult);
					}
				}
			}
		});
	}
}
