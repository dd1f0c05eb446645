/*
 * Gives splash ads a single fallback with a caller-supplied timeout. When a platform fails, the
 * loader marks itself used and requests gdt after a tt failure, or tt otherwise. requestAd forces
 * the ad count to 1 and resolves ids through the adx manager before loading. isFinished turns true
 * once the first failure is handled.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class SplashAdLoader implements AdRequestCallback {
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Becomes true on the first failure and is never cleared, because reset does nothing.
     */
    private boolean requested;
    private long timeout;

    @Override
    public final void onResult(Object ad) {
    }

    @Override
    public final void onPlatformFailed(String platform) {
        this.requested = true;
        // Example: "Tt" matches case-insensitively and yields "__sdk__gdt", while any other
        // platform, including null, yields "__sdk__tt".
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
                // Only an exact "__sdk__gdt" picks gdt and sets its app id. Every other name loads
                // tt with just the unit id.
                if ("__sdk__gdt".equals(sdk)) {
                    this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                    GdtAdHelper.loadSplashAd(this.adSlot, this.listener, null, platform, this.timeout, false);
                } else {
                    this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                    TtAdLoader.loadSplashAd(this.adSlot, this.listener, null, platform, this.timeout, false);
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

    public SplashAdLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        // Passed unchanged to whichever splash load requestAd starts.
        this.timeout = timeout;
    }
}
