/*
 * Wraps one loaded interstitial ad from one of several ad networks ("tt" express or full-screen
 * video, "ks", "gdt" or "ssp") behind the UnionInteractionAd interface. A constructor or the
 * setters choose the network through the source string and the ad object that is held. render()
 * then runs on the main thread. It attaches per-network callbacks that forward show, click and
 * close events to the app's listener and to AdEventReporter, and it shows the ad in the current
 * activity. isValid() checks the ad's age against createTime, and release() frees the SDK objects
 * it holds. Every branch tests both the source and its ad object, so the two must agree.
 */
package com.lannevel.union.sdk.entity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SdkLoaderUtil;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public final class InteractionAdImpl implements UnionInteractionAd {

  /**
   * When false, the "tt" express and "ks" show callbacks also send reportAdShow. Impressions are
   * reported in either case.
   */
  boolean autoReport;
  ExpressInterstitialAd bdExpressAd;
  /**
   * Set by every constructor. It is the base for the age in getCacheTime and isValid.
   */
  private long createTime = 0;
  /**
   * Bound to the main looper, so the work in render() runs on the UI thread whichever thread calls
   * it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private KsInterstitialAd ksInterstitialAd;

  UnionInteractionAd.InteractionListener listener;
  AdInfo adInfo;
  private UnifiedInterstitialAD gdtInterstitialAd;
  UnionAdSlot adSlot;
  /**
   * Set at the end of the first posted render pass, so any later render() call does nothing.
   */
  private boolean rendered;
  /**
   * Written by the full-screen video onAdShow and read in its onAdClose to measure how long the ad
   * was exposed.
   */
  long showTime = 0L;
  /**
   * Compared case-insensitively against "tt", "ks", "gdt" and "ssp" to choose the branch in
   * getType and render.
   */
  private String source;
  private TTFullScreenVideoAd ttFullScreenVideoAd;
  TTNativeExpressAd ttExpressAd;

  /**
   * Only the source is set here. The ad object must arrive later through setUnifiedInterstitialAD
   * or setBdExpressInterstitialAd, and adInfo through setAdInfo. adSlot stays null and autoReport
   * stays false.
   */
  public InteractionAdImpl(final String s) {
    source = s;
    gdtInterstitialAd = null;
    createTime = System.currentTimeMillis();
  }

  /**
   * Holds a "tt" express ad. The full-screen and "ks" constructors below differ only in the ad
   * object they store and in the source.
   */
  public InteractionAdImpl(TTNativeExpressAd ttNativeExpressAd,
      AdInfo adInfo, boolean autoReport, UnionAdSlot unionAdSlot) {
    this.source = "tt";
    ttExpressAd = ttNativeExpressAd;
    this.adInfo = adInfo;
    createTime = System.currentTimeMillis();
    this.autoReport = autoReport;
    adSlot = unionAdSlot;
  }

  public InteractionAdImpl(TTFullScreenVideoAd ttFullScreenVideoAd,
      AdInfo adInfo, boolean autoReport, UnionAdSlot unionAdSlot) {
    this.source = "tt";
    this.ttFullScreenVideoAd = ttFullScreenVideoAd;
    this.adInfo = adInfo;
    createTime = System.currentTimeMillis();
    this.autoReport = autoReport;
    adSlot = unionAdSlot;
  }

  public InteractionAdImpl(KsInterstitialAd ksInterstitialAd, AdInfo adInfo, boolean autoReport,
      UnionAdSlot unionAdSlot) {
    source = "ks";
    this.ksInterstitialAd = ksInterstitialAd;
    this.adInfo = adInfo;
    createTime = System.currentTimeMillis();
    this.autoReport = autoReport;
    adSlot = unionAdSlot;
  }

  @Override
  public final AdInfo getAdInfo() {
    return adInfo;
  }

  @Override
  public final ExpressInterstitialAd getBdExpressInterstitialAd() {
    return bdExpressAd;
  }

  /**
   * Whole seconds since creation, with the fraction dropped. For example, 125,900 ms gives "125".
   */
  @Override
  public final String getCacheTime() {
    return ((System.currentTimeMillis() - createTime) / 1000) + "";
  }

  @Override
  public final String getCpm() {
    if (adInfo != null) {
      return adInfo.cpm;
    }
    return "";
  }

  @Override
  public final String getId() {
    if (adInfo != null) {
      return adInfo.id;
    }
    return "";
  }

  @Override
  public final InteractionListener getInteractionListener() {
    // Returns null when no listener has been set.
    if (this.listener != null) {
      return this.listener;
    }
    return null;
  }

  @Override
  public final KsInterstitialAd getKsInterstitialAd() {
    return ksInterstitialAd;
  }

  @Override
  public final String getSource() {
    return source;
  }

  @Override
  public final TTFullScreenVideoAd getTTFullScreenVideoAd() {
    return ttFullScreenVideoAd;
  }

  @Override
  public final String getTitle() {
    if (adInfo != null) {
      return adInfo.title;
    }
    return "";
  }

  /**
   * Returns the SDK's own interaction or pattern code, so values from different sources are not
   * comparable. "ks", "ssp" and an unmatched source give 0.
   */
  @Override
  public final int getType() {
    if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
      return ttExpressAd.getInteractionType();
    }
    if ("tt".equalsIgnoreCase(source) && ttFullScreenVideoAd != null) {
      return ttFullScreenVideoAd.getInteractionType();
    }
    if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
      return gdtInterstitialAd.getAdPatternType();
    }
    return 0;
  }

  @Override
  public final UnifiedInterstitialAD getUnifiedInterstitialAD() {
    return gdtInterstitialAd;
  }

  @Override
  public final String getWfSort() {
    if (adInfo == null) {
      return "";
    }
    return adInfo.wfSort;
  }

  /**
   * Expired once the age reaches adInfo.validTime, or 1,200,000 ms when that is 0 or unset. For
   * example, an ad created 1,300,000 ms ago with no valid time returns false. Within that window a
   * "gdt" ad also defers to its SDK's isValid. Any other source returns true.
   */
  @Override
  public final boolean isValid() {
    long validTime = 0L;
    if (adInfo != null && adInfo.validTime > 0L) {
      validTime = adInfo.validTime;
    } else {
      // 20 minutes when the ad info gives no valid time
      validTime = 1200000L;
    }
    // Uses >=, so an ad whose age equals the limit already counts as expired.
    if (System.currentTimeMillis() - createTime >= validTime) {
      return false;
    }
    // Each check on a "gdt" ad sends an "ad_isValid" event with the SDK's answer. The unit and
    // slot ids are added only when adInfo exists.
    if (gdtInterstitialAd != null) {
      final boolean isValid = gdtInterstitialAd.isValid();
      AdInfo adInfo = this.adInfo;
      Map map = new HashMap();
      map.put("source", "gdt");
      map.put("isValid", String.valueOf(isValid));
      if (adInfo != null) {
        map.put("unit_id", adInfo.id);
        map.put("slot_id", adInfo.slotId + "");
      }
      ReportHandler.onEvent("ad_isValid", map);
      return isValid;
    }
    return true;
  }

  /**
   * The "tt" express ad is destroyed, and the "gdt" ad is closed before it is destroyed. The
   * full-screen video reference is only dropped. The "ks" and bdExpressAd objects are not touched.
   * Fields are nulled so a second call skips them.
   */
  @Override
  public final void release() {
    if (ttExpressAd != null) {
      ttExpressAd.destroy();
      ttExpressAd = null;
    }
    if (gdtInterstitialAd != null) {
      gdtInterstitialAd.close();
      gdtInterstitialAd.destroy();
      gdtInterstitialAd = null;
    }
    if (ttFullScreenVideoAd != null) {
      ttFullScreenVideoAd = null;
    }
  }

  /**
   * The first posted pass picks the branch from source and the held ad object. It wires that
   * network's callbacks and then starts rendering or showing in the activity that
   * UnionActivityUtils reports as current.
   */
  @Override
  public final void render() {
    handler.post(new Runnable() {
      @Override
      public final void run() {
        if (!rendered) {
          if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            final TTNativeExpressAd ttNativeExpressAd = ttExpressAd;
            if (ttNativeExpressAd != null) {
              // Forwards click, close, show and render results to the app listener and to the
              // reporter. The listener may be null in every callback.
              ttNativeExpressAd.setExpressInteractionListener(
                  new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public final void onAdClicked(View view, int type) {
                      if (listener != null) {
                        listener.onAdClick(view);
                      }
                      AdEventReporter.reportAdClick(adInfo);
                    }

                    @Override
                    public final void onAdDismiss() {
                      if (listener != null) {
                        listener.onAdClose();
                      }
                      AdEventReporter.reportAdClose(adInfo);
                      // After a close, asks AdPreloader to preload another interaction ad for the
                      // same adSlot. The other sources' close handlers do the same.
                      AdPreloader.getInstance().preloadInteractionAdWf(adSlot);
                    }

                    @Override
                    public final void onAdShow(View view, int type) {
                      if (listener != null) {
                        listener.onAdShow(view);
                      }
                      if (adInfo != null) {
                        // Overwrites adInfo.source, which is what source() returns after the ad
                        // has shown.
                        adInfo.source = "tt";
                      }
                      if (!autoReport) {
                        AdEventReporter.reportAdShow(adInfo);
                      }
                      AdEventReporter.reportAdImpress(adInfo);
                    }

                    @Override
                    public final void onRenderFail(View view, String msg, int code) {
                      if (listener != null) {
                        listener.onRenderFail(view, msg, code);
                      }
                    }

                    // An express ad is shown only after its rendering succeeds. The activity is
                    // looked up at that moment, not when render() was called.
                    @Override
                    public final void onRenderSuccess(View view, float width,
                        float height) {
                      if (listener != null) {
                        listener.onRenderSuccess(view, width, height);
                      }
                      ttExpressAd.showInteractionExpressAd(
                          UnionActivityUtils.getInstance().getCurrentActivity());
                    }
                  });
              // Download tracking is wired only for ads whose interaction type is a download.
              if (ttNativeExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
                  // onDownloadActive is a progress callback that can fire many times. These flags
                  // keep the download-start and install-start reports to one each per listener.
                  private boolean activeReported;
                  private boolean finishedReported;

                  @Override
                  public final void onDownloadActive(long totalBytes, long currBytes,
                      String fileName, String appName) {
                    if (!activeReported) {
                      AdEventReporter.reportDownloadStart(adInfo);
                      activeReported = true;
                    }
                  }

                  @Override
                  public final void onDownloadFailed(long totalBytes, long currBytes,
                      String fileName, String appName) {
                  }

                  @Override
                  public final void onDownloadFinished(long totalBytes, String fileName,
                      String appName) {
                    if (!finishedReported) {
                      AdEventReporter.reportInstallStart(adInfo);
                      if (adInfo != null) {
                        // Registers adInfo under its packageName with TtAdLoader once the download
                        // has finished.
                        TtAdLoader.addInstallListener(adInfo.packageName, adInfo);
                      }
                      finishedReported = true;
                    }
                  }

                  @Override
                  public final void onDownloadPaused(long totalBytes, long currBytes,
                      String fileName, String appName) {
                  }

                  @Override
                  public final void onIdle() {
                  }

                  @Override
                  public final void onInstalled(String fileName, String appName) {
                  }
                });
              }
            }
            // Called after the listeners are set, so no render or show callback fires before they
            // are attached.
            ttExpressAd.render();
          } else if ("tt".equalsIgnoreCase(source) && ttFullScreenVideoAd != null) {
            final TTFullScreenVideoAd fullScreenAd = ttFullScreenVideoAd;
            if (fullScreenAd != null) {
              fullScreenAd.setFullScreenVideoAdInteractionListener(
                  new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public final void onAdClose() {
                      // Exposure time is the close time minus showTime, which onAdShow sets.
                      AdEventReporter
                          .reportAdExposure(adInfo, System.currentTimeMillis() - showTime);
                      if (listener != null) {
                        listener.onAdClose();
                      }
                      AdEventReporter.reportAdClose(adInfo);
                      AdPreloader.getInstance().preloadInteractionAdWf(adSlot);
                    }

                    @Override
                    public final void onAdShow() {
                      AdEventReporter.reportAdImpress(adInfo);
                      // Taken after the impression report; it marks the start of the exposure that
                      // onAdClose measures.
                      showTime = System.currentTimeMillis();
                      if (listener != null) {
                        listener.onAdShow(null);
                      }
                    }

                    @Override
                    public final void onAdVideoBarClick() {
                      AdEventReporter.reportAdClick(adInfo);
                      if (listener != null) {
                        listener.onAdClick(null);
                      }
                    }

                    @Override
                    public final void onSkippedVideo() {
                      AdEventReporter.reportAdSkip(adInfo);
                    }

                    @Override
                    public final void onVideoComplete() {
                      AdEventReporter.reportAdComplete(adInfo);
                    }
                  });
              // Same one-shot download reporting as the express branch, attached to the
              // full-screen video ad.
              if (fullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                fullScreenAd.setDownloadListener(new TTAppDownloadListener() {
                  private boolean activeReported;
                  private boolean finishedReported;

                  @Override
                  public final void onDownloadActive(long totalBytes, long currBytes,
                      String fileName, String appName) {
                    if (!activeReported) {
                      AdEventReporter.reportDownloadStart(adInfo);
                      activeReported = true;
                    }
                  }

                  @Override
                  public final void onDownloadFailed(long totalBytes, long currBytes,
                      String fileName, String appName) {
                  }

                  @Override
                  public final void onDownloadFinished(long totalBytes, String fileName,
                      String appName) {
                    if (!finishedReported) {
                      AdEventReporter.reportInstallStart(adInfo);
                      if (adInfo != null) {
                        TtAdLoader.addInstallListener(adInfo.packageName, adInfo);
                      }
                      finishedReported = true;
                    }
                  }

                  @Override
                  public final void onDownloadPaused(long totalBytes, long currBytes,
                      String fileName, String appName) {
                  }

                  @Override
                  public final void onIdle() {
                  }

                  @Override
                  public final void onInstalled(String fileName, String appName) {
                  }
                });
              }
            }
            // A full-screen video needs no render step and is shown at once with the
            // GAME_GIFT_BONUS scene. The field is cleared afterwards, so getTTFullScreenVideoAd
            // returns null and getType returns 0 from then on.
            ttFullScreenVideoAd
                .showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(),
                    TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            ttFullScreenVideoAd = null;
          } else if ("ks".equalsIgnoreCase(source) && ksInterstitialAd != null) {
            final KsInterstitialAd ksAd = ksInterstitialAd;
            if (ksAd != null) {
              // Only click, close and show are acted on. The page, skip and video callbacks are
              // left empty.
              ksAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public final void onAdClicked() {
                  if (listener != null) {
                    listener.onAdClick(null);
                  }
                  AdEventReporter.reportAdClick(adInfo);
                }

                @Override
                public final void onAdClosed() {
                  if (listener != null) {
                    listener.onAdClose();
                  }
                  AdEventReporter.reportAdClose(adInfo);
                  AdPreloader.getInstance().preloadInteractionAdWf(adSlot);
                }

                @Override
                public final void onAdShow() {
                  if (listener != null) {
                    listener.onAdShow(null);
                  }
                  if (adInfo != null) {
                    // As in the "tt" branch, this marks adInfo so that source() reports "ks" after
                    // the ad has shown.
                    adInfo.source = "ks";
                  }
                  if (!autoReport) {
                    AdEventReporter.reportAdShow(adInfo);
                  }
                  AdEventReporter.reportAdImpress(adInfo);
                }

                @Override
                public final void onPageDismiss() {
                }

                @Override
                public final void onSkippedAd() {
                }

                @Override
                public final void onVideoPlayEnd() {
                }

                @Override
                public final void onVideoPlayError(int code, int extra) {
                }

                @Override
                public final void onVideoPlayStart() {
                }
              });
            }
            // Showing the ad is delegated to SdkLoaderUtil, together with adInfo and the current
            // activity.
            SdkLoaderUtil.showKsInteractionAd(ksInterstitialAd, adInfo,
                UnionActivityUtils.getInstance().getCurrentActivity());
          } else if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
            // No listener is attached here. The ad, adInfo and activity are handed to GdtAdHelper.
            GdtAdHelper.showInterstitialAd(gdtInterstitialAd, adInfo,
                UnionActivityUtils.getInstance().getCurrentActivity());
          } else if ("ssp".equalsIgnoreCase(source) && bdExpressAd != null) {
            // The "ssp" source uses the ExpressInterstitialAd set through
            // setBdExpressInterstitialAd and is shown through SspAdManager.
            SspAdManager.showInterstitial(bdExpressAd, adInfo,
                UnionActivityUtils.getInstance().getCurrentActivity());
          }
          // Set even when no branch matched. A render() that runs before an ad object has been set
          // therefore blocks any later render.
          rendered = true;
        }
      }
    });
  }

  /**
   * Does nothing for any source.
   */
  @Override
  public final void resume() {
  }

  @Override
  public final void setAdInfo(final AdInfo adInfo) {
    // Replaces the record that every report call and the id, cpm and title getters read.
    this.adInfo = adInfo;
  }

  @Override
  public final void setBdExpressInterstitialAd(ExpressInterstitialAd expressInterstitialAd) {
    bdExpressAd = expressInterstitialAd;
  }

  @Override
  public final void setInteractionListener(InteractionListener interactionListener) {
    listener = interactionListener;
  }

  @Override
  public final void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD) {
    gdtInterstitialAd = unifiedInterstitialAD;
  }

  @Override
  public final String source() {
    if (adInfo != null) {
      return adInfo.source;
    }
    return null;
  }
}
