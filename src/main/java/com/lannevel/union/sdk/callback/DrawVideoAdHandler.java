/*
 * Loads a draw video ad for a slot through tt, gdt or ks, moving to the next platform in a cycle
 * each time one fails. requestAd chooses the loader from the sdk key and passes this handler so
 * the loader can call back. onPlatformFailed counts failures and marks the handler finished from
 * the second one, while still issuing the next request. The other callback methods do nothing.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class DrawVideoAdHandler implements AdRequestCallback {
    private UnionAdSlot slot;
    private UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Number of platform failures seen so far; it is never reset.
     */
    private int attemptCount;
    private boolean loaded;

    @Override
    public final void onResult(Object result) {

    }

    @Override
    public final void onPlatformFailed(String platform) {
        attemptCount ++;
        // Trace: when tt fails, the count becomes 1 and gdt is requested. When gdt then fails, the
        // count becomes 2, loaded becomes true and ks is requested.
        if (attemptCount >= 2) {
            loaded = true;
        }
        // fallback chain: tt -> gdt -> ks -> tt
        String key = "__sdk__tt";
        // An unrecognised platform keeps the default key and falls back to tt.
        if ("tt".equalsIgnoreCase(platform)) {
            key = "__sdk__gdt";
        } else if ("gdt".equalsIgnoreCase(platform)) {
            key = "__sdk__ks";
        } else if ("ks".equalsIgnoreCase(platform)) {
            key = "__sdk__tt";
        }
        requestAd(key, platform);
    }

    @Override
    public final void skipSdk(String sdk) {

    }

    @Override
    public final void requestAd(String sdkKey, String platform) {
        if (slot == null || listener == null) {
            return;
        }
        slot.getSlotId();
        // Only gdt sets the app id before loading. The ks route and any other key only set the
        // unit id, and unknown keys go to tt.
        if ("__sdk__gdt".equals(sdkKey)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(slot, this, listener, platform, false);
        } else if ("__sdk__ks".equals(sdkKey)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadDrawAd(slot, this, listener, platform, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadDrawVideoAd(slot, this, listener, platform, false);
        }
    }

    @Override
    public final void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {

    }

    @Override
    public final boolean isFinished() {
        return loaded;
    }

    @Override
    public final boolean onError(int code, String message) {
        return false;
    }

    @Override
    public final void reset() {
    }

    public DrawVideoAdHandler(UnionAdSlot unionAdSlot, UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionDrawVideoAdListener;
    }
}
