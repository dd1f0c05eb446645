/*
 * Loads a single feed ad for a slot from tt, gdt or ssp, and after a platform failure requests tt
 * or gdt as the fallback. onPlatformFailed only ever yields __sdk__gdt or __sdk__tt. The ssp route
 * is therefore taken only when requestAd is called with that key directly. Finished is reported
 * from the first failure on.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class FeedAdHandler implements AdRequestCallback {
    private UnionAdSlot slot;
    private UnionFeedAd.UnionFeedAdListener listener;
    private boolean loaded;

    @Override
    public final void onResult(Object result) {

    }

    @Override
    public final void onPlatformFailed(String platform) {
        // A tt failure leads to gdt; any other platform, including gdt or ssp, leads to tt.
        String sdkKey = "tt".equalsIgnoreCase(platform) ? "__sdk__gdt" : "__sdk__tt";

        // Marked finished before the fallback request, so a caller checking isFinished sees true
        // even while that request is in flight.
        loaded = true;
        requestAd(sdkKey, platform);
    }

    @Override
    public final void skipSdk(String sdk) {

    }

    @Override
    public final void requestAd(String sdk, String platform) {
        if (slot == null || listener == null) {
            return;
        }
        slot.getSlotId();
        // One ad is requested per load.
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            int mSlotType = slot.getSlotType();
            // Slot type 1 uses the plain feed loader; every other type uses the template feed
            // loader with an empty platform.
            if (mSlotType == 1){
                GdtAdHelper.loadFeedAd(slot, listener, null, "");
            }else{
                GdtAdHelper.loadTemplateFeedAd(slot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(sdk)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            SspAdManager.loadFeedAd(slot, listener, null, platform, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadFeedAd(slot, listener, null, platform, false);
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

    public FeedAdHandler(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener unionFeedAdListener) {
        this.slot = unionAdSlot;
        this.listener = unionFeedAdListener;
    }
}
