/*
 * Holds one loaded splash ad with its AdInfo and interaction listener until the app shows it. The
 * app calls showSplashAd with a container, and the ad it shows is chosen by the source string
 * fixed at construction. An ad attached through the setter of another network is therefore never
 * shown. For tt and ks, SDK callbacks become AdEventReporter reports, each followed by the
 * matching interactionListener call. getCacheTime measures the wrapper's age from construction.
 */
package com.lannevel.union.sdk.entity;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.elravo.api.SplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * The splash ad of every network behind UnionSplashAd, despite its name: a tt CSJSplashAd, a ks
 * KsSplashScreenAd, a gdt SplashAD, a Baidu (ssp) SplashAd or a noah SplashAd. source names the
 * network. The gdt, ssp and noah loaders create it empty and attach their ad and AdInfo; their own
 * SDK listeners report the show, click, skip and time-over events and pass them to
 * getInteractionListener(). The tt and ks ads get their listener here, in showSplashAd.
 */
public final class KsSplashAdWrapper implements UnionSplashAd {
    /**
     * Compared case-insensitively in showSplashAd. Any value other than tt, ks, gdt, ssp or noah
     * always ends in the not-shown branch.
     */
    private final String source;
    private CSJSplashAd ttSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private com.qq.e.ads.splash.SplashAD gdtSplashAd;
    private com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    private SplashAd noahSplashAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    /**
     * Creation time in ms, the base of getCacheTime().
     */
    private final long createTime;

    /**
     * Leaves every ad and the AdInfo null. Until an ad of this source is attached, showSplashAd
     * reports ad_no_show with a null AdInfo and returns false.
     */
    public KsSplashAdWrapper(String source) {
        this.source = source;
        createTime = System.currentTimeMillis();
    }

    public KsSplashAdWrapper(KsSplashScreenAd ksSplashAd, AdInfo adInfo) {
        this("ks");
        this.ksSplashAd = ksSplashAd;
        this.adInfo = adInfo;
    }

    public KsSplashAdWrapper(CSJSplashAd ttSplashAd, AdInfo adInfo) {
        this("tt");
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Integer division truncates, so a wrapper created 2,999 ms ago gives "2" and one created 999
     * ms ago gives "0".
     */
    @Override
    public String getCacheTime() {
        // Age in whole seconds.
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * May be called before or after showSplashAd, because the tt and ks callbacks read the field
     * each time an event fires.
     */
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public com.baidu.mobads.sdk.api.SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd) {
        bdSplashAd = splashAd;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    @Override
    public void setNoahSplashAd(SplashAd splashAd) {
        noahSplashAd = splashAd;
    }

    @Override
    public com.qq.e.ads.splash.SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public void setSplashAd(com.qq.e.ads.splash.SplashAD splashAD) {
        gdtSplashAd = splashAD;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    /**
     * Shows the ad in the container. Returns false, after an ad_no_show report, when there is no
     * container or no ad of the wrapper's network to show.
     */
    public boolean showSplashAd(ViewGroup container) {
        // The container is checked before the network, so this report is sent with source even
        // when no ad is attached at all.
        if (container == null) {
            AdEventReporter.reportAdNoShow(adInfo, source);
            return false;
        }
        // An exception thrown while attaching listeners or showing is caught below. It produces
        // the same not-shown report and a false result.
        try {
            // Both source and the matching ad field must agree. The first branch whose pair
            // matches is the only one that runs.
            if ("tt".equalsIgnoreCase(source) && ttSplashAd != null) {
                // Set before showSplashView, so callbacks fired by the show already find this
                // listener.
                ttSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        AdEventReporter.reportAdImpress(adInfo);
                        if (interactionListener != null) {
                            // The tt callbacks pass null to the interaction listener, since no
                            // view is handed on here.
                            interactionListener.onAdShow(null);
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        AdEventReporter.reportAdClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(null);
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // 1 is a skip; a count-down end or a click-through closes as time over.
                        if (closeType == 1) {
                            AdEventReporter.reportAdSkip(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        } else {
                            AdEventReporter.reportAdTimeout(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdTimeOver();
                            }
                        }
                    }
                });
                ttSplashAd.showSplashView(container);
            } else if ("ks".equalsIgnoreCase(source) && ksSplashAd != null) {
                // ks returns a view rather than drawing into the container, so the ad appears only
                // once the view is added below.
                View view = ksSplashAd.getView(container.getContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        AdEventReporter.reportAdClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(null);
                        }
                    }

                    @Override
                    public void onAdShowError(int code, String extra) {
                        BLogger.e("UAD_LOG", "ks开屏展示失败 " + code + " : " + extra);
                        // A show error is reported as ad_no_show, but the listener still hears
                        // onAdTimeOver, the same call that onAdShowEnd makes after a normal end.
                        AdEventReporter.reportAdNoShow(adInfo, "ks");
                        if (interactionListener != null) {
                            interactionListener.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdShowEnd() {
                        // The natural end of a ks splash is reported as a timeout, matching a
                        // non-skip close on tt.
                        AdEventReporter.reportAdTimeout(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                        AdEventReporter.reportAdImpress(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null);
                        }
                    }

                    @Override
                    public void onSkippedAd() {
                        AdEventReporter.reportAdSkip(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                });
                container.addView(view);
            } else if ("gdt".equalsIgnoreCase(source) && gdtSplashAd != null) {
                // gdt, ssp and noah rely on the listeners their loaders attached, so nothing is
                // reported here when the show succeeds.
                GdtAdHelper.showSplashAd(container, gdtSplashAd);
            } else if ("ssp".equalsIgnoreCase(source) && bdSplashAd != null) {
                bdSplashAd.show(container);
            } else if ("noah".equalsIgnoreCase(source) && noahSplashAd != null) {
                noahSplashAd.show(container);
            } else {
                // Reached when source is unknown or its ad is null. For example, source "gdt" with
                // only setBdSplashAd called ends here.
                AdEventReporter.reportAdNoShow(adInfo, source);
                return false;
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", source + "开屏展示失败 " + e.getMessage());
            AdEventReporter.reportAdNoShow(adInfo, source);
            return false;
        }
        // true means the show started without an exception. The impression, if any, arrives later
        // through the callbacks.
        return true;
    }
}
