/*
 * Gives interaction ads a single fallback. When a platform fails, the loader marks itself used and
 * requests from the other side: gdt after a tt failure, tt otherwise. requestAd forces the ad
 * count to 1, then resolves the slot's app and unit ids through the adx manager before calling the
 * chosen platform loader. isFinished turns true as soon as the first failure has been handled.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class InteractionAdLoader implements AdRequestCallback {
    private UnionAdSlot adSlot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Becomes true on the first failure and is never cleared, because reset does nothing.
     */
    private boolean requested;

    @Override
    public final void onResult(Object ad) {
    }

    @Override
    public final void onPlatformFailed(String platform) {
        this.requested = true;
        // Example: platform "TT" matches case-insensitively and yields "__sdk__gdt", while "gdt"
        // or any other value yields "__sdk__tt".
        requestAd("tt".equalsIgnoreCase(platform) ? "__sdk__gdt" : "__sdk__tt", platform);
    }

    @Override
    public final void skipSdk(String platform) {
    }

    @Override
    public final boolean isFinished() {
        return this.requested;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void requestAd(String sdk, String platform) {
        if (this.adSlot != null) {
            if (this.listener != null) {
                this.adSlot.getSlotId();
                this.adSlot.setAdCount(1);
                // Names are matched case-sensitively. The gdt, ssp and tt branches set both app id
                // and unit id.
                if ("__sdk__gdt".equals(sdk)) {
                    this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                    GdtAdHelper.loadInterstitialAd(this.adSlot, this.listener, null, platform, false);
                } else if ("__sdk__ssp".equals(sdk)) {
                    this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ssp"));
                    SspAdManager.loadInteractionAd(this.adSlot, this.listener, null, platform, false);
                } else if ("__sdk__tt".equals(sdk)) {
                    this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                    TtAdLoader.loadNewInteractionAd(this.adSlot, this.listener, null, platform, false);
                } else {
                    // An unmatched name sets no app id and resolves the unit id and slot type as
                    // tt. Slot type 1 loads the new interaction ad, and any other type loads the
                    // express ad.
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                    this.adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(this.adSlot.getSlotId(), "tt"));
                    if (this.adSlot.getSlotType() == 1) {
                        TtAdLoader.loadNewInteractionAd(this.adSlot, this.listener, null, platform, false);
                    } else {
                        TtAdLoader.loadInteractionExpressAd(this.adSlot, this.listener, null, platform, false);
                    }
                }
            }
        }
    }

    @Override
    public final void onRewardVideoReady(List<String> list, UnionRewardVideoAd rewardAd) {
    }

    @Override
    public final boolean onError(int code, String message) {
        return false;
    }

    /**
     * requested starts false, so isFinished is false until a failure arrives.
     */
    public InteractionAdLoader(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
    }
}
