package com.lannevel.union.sdk.entity;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Wraps one banner ad behind the UnionBannerAd interface: a tt express banner (expressAd) or a gdt
 * banner view (bannerView). The gdt loader creates the wrapper empty, attaches its view and calls
 * the interaction listener from its own banner listener. For tt the wrapper listens to the express
 * ad from the start (the app may put the view on screen before render()), and render() sets the
 * dislike callback and renders, as FeedAdImpl does for the tt express feed.
 */
public final class BannerAdImpl implements UnionBannerAd {
    public UnifiedBannerView bannerView;
    public TTNativeExpressAd expressAd;
    AdInfo adInfo;
    UnionAdSlot adSlot;
    InteractionListener interactionListener;
    DislikeCallback dislikeCallback;
    /**
     * Set at the end of render(); later calls return at once, so listeners are set only once.
     */
    private boolean rendered;
    /**
     * Creation time in ms, the base of getCacheTime().
     */
    private long createTime = 0;

    /**
     * gdt: bannerView and the AdInfo are attached by the loader once the banner is received.
     */
    public BannerAdImpl(UnionAdSlot adSlot) {
        this.adSlot = adSlot;
        // The gdt wrapper is made before its banner arrives, so its age counts from creation, not
        // from the view's arrival.
        createTime = System.currentTimeMillis();
    }

    /**
     * tt: an impression is reported and the slot's next banner waterfall preloaded, as the gdt
     * banner listener does on exposure; a click is reported. Both reach the interaction listener.
     */
    public BannerAdImpl(TTNativeExpressAd expressAd, AdInfo info, UnionAdSlot adSlot) {
        this.expressAd = expressAd;
        this.adInfo = info;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
        // expressAd must not be null here. The listener reads interactionListener and adInfo when
        // each event fires, so values set after construction still take effect.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventReporter.reportAdClick(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventReporter.reportAdImpress(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                // The next banner waterfall is preloaded only after an impression, and only when a
                // slot was given.
                if (BannerAdImpl.this.adSlot != null) {
                    AdPreloader.getInstance().preloadBannerWf(BannerAdImpl.this.adSlot);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        adInfo = info;
    }

    /**
     * Integer division truncates, so a wrapper created 12,700 ms ago gives "12".
     */
    @Override
    public String getCacheTime() {
        // Age in whole seconds.
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    /**
     * If the AdInfo's cpm is itself null, null is returned, not "0".
     */
    @Override
    public String getCpm() {
        // "0" when there is no AdInfo, as in FeedAdImpl.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public View getView() {
        // The tt view wins when both are set; with neither, null is returned.
        if (expressAd != null) {
            return expressAd.getExpressAdView();
        }
        return bannerView;
    }

    /**
     * tt: sets the dislike callback, then renders. gdt renders itself once loaded, so nothing is
     * done here.
     */
    @Override
    public void render() {
        if (rendered) {
            return;
        }
        // Only tt does work here. rendered is still set for gdt, so any later call returns at
        // once.
        if (expressAd != null) {
            // The dislike dialog is bound to the activity that is current at render time.
            expressAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onShow();
                    }
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(position, value, enforce);
                    }
                }

                @Override
                public void onCancel() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onCancel();
                    }
                }
            });

            // Rendering runs after the dislike callback is set.
            expressAd.render();
        }
        rendered = true;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        // Read when a dislike event fires, so it may be set before or after render().
        dislikeCallback = callback;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        // Read at each event, so it can be set at any time after the wrapper is created.
        interactionListener = listener;
    }
}
