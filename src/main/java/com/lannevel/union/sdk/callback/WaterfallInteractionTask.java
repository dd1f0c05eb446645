package com.lannevel.union.sdk.callback;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

/**
 * One interstitial request of the serial waterfall. A failed network hands on to the next entry of
 * the list on a fresh copy of the slot; the loaded ads, or the last error once the list is used up,
 * reach the listener directly from the loaders.
 */
public final class WaterfallInteractionTask implements AdRequestCallback {
    final UnionAdSlot slot;
    final List adTypeList;
    final UnionInteractionAd.UnionInteractionAdListener listener;

    public WaterfallInteractionTask(UnionAdSlot slot, List adTypeList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.adTypeList = adTypeList;
        this.listener = listener;
    }

    @Override
    public void onPlatformFailed(String platform) {
        try {
            // The clone carries the next entry's fields, so the slot held by this task keeps its
            // own values.
            UnionAdSlot clone = slot.clone();
            AdTypeInfo adTypeInfo = AdPreloader.takeAdTypeInfo(adTypeList);
            // No entry left: the chain ends here and nothing more is loaded.
            if (adTypeInfo == null) {
                return;
            }
            // Dropped from the shared list before the next load, so the next task's isFinished
            // sees only the entries that remain.
            adTypeList.remove(0);
            BLogger.d("UAD_LOG", "插屏瀑布流 " + platform + " 失败，用 " + adTypeInfo.getSource() + " 补余 unitId=" + adTypeInfo.getUnitId());
            clone.setWf_switch("1");
            clone.setCpm(adTypeInfo.getCpm());
            clone.setWf_sort(adTypeInfo.getWf_sort() + "");
            clone.setValid_time(adTypeInfo.getValid_time());
            clone.setUnitId(adTypeInfo.getUnitId());
            clone.setSlotType(adTypeInfo.getSt());
            AdEventReporter.reportAdSlot(clone, adTypeInfo.getSource());
            // The next task gets the same list and listener, so every retry walks one list, each
            // on its own clone.
            AdPreloader.loadWfInteractionAd(clone, adTypeInfo.getSource(), listener, new WaterfallInteractionTask(clone, adTypeList, listener));
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "插屏瀑布流补余异常: " + e.getMessage());
        }
    }

    @Override
    public void skipSdk(String platform) {
    }

    @Override
    public void requestAd(String sdkKey, String platform) {
    }

    @Override
    public void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {
    }

    @Override
    public void onResult(Object result) {
    }

    /** Finished when no entry is left; the loader then tells the listener. */
    @Override
    public boolean isFinished() {
        return adTypeList.isEmpty();
    }

    @Override
    public boolean onError(int code, String message) {
        return false;
    }

    @Override
    public void reset() {
    }
}
