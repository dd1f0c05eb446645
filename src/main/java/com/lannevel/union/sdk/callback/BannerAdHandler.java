/*
 * Loads a single banner ad for a slot from either the tt or gdt platform and, on a platform
 * failure, requests the other one. requestAd picks the loader by sdk key. onPlatformFailed marks
 * the handler finished before issuing the fallback, so isFinished reports true from the first
 * failure on. The remaining callback methods do nothing.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class BannerAdHandler implements AdRequestCallback {


    private UnionAdSlot slot;
    private UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Set by the first platform failure and never cleared; reset leaves it as it is.
     */
    private boolean loaded;

    @Override
    public final void onResult(Object result) {

    }

    @Override
    public final void onPlatformFailed(String platform) {
        loaded = true;
        // fall back to the other platform once
        String sdkKey = "tt".equalsIgnoreCase(platform) ? "__sdk__gdt" : "__sdk__tt";
        // The failed platform name is passed on as the loader's platform argument on the tt route.
        // For example, a failure on gdt gives sdkKey __sdk__tt.
        requestAd(sdkKey, platform);
    }

    @Override
    public final void skipSdk(String sdk) {

    }

    @Override
    public final void requestAd(String sdk, String platform) {
        // Without a slot or listener no load is started, and that includes fallbacks.
        if (slot == null || listener == null) {
            return;
        }
        slot.getSlotId();
        slot.setAdCount(1);
        // Only the gdt route sets the app id. Any key other than __sdk__gdt, including unknown
        // ones, loads from tt.
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(slot, listener, null, "", false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadBannerAd(slot, listener, null, platform, false);
        }
    }

    @Override
    public final void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {

    }

    @Override
    public final boolean isFinished() {
        return this.loaded;
    }

    @Override
    public final boolean onError(int code, String message) {
        return false;
    }

    @Override
    public final void reset() {
    }

    public BannerAdHandler(UnionAdSlot unionAdSlot, UnionBannerAd.UnionBannerAdListener unionBannerAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionBannerAdListener;
    }
}
