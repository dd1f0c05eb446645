/*
 * Loads a full-screen video ad by walking a backup list of sdk keys fetched per slot id, moving to
 * the next entry whenever a platform fails or is skipped. onPlatformFailed and skipSdk take
 * entries from the head of the shared list and hand the chosen key to startRequest, which posts
 * the actual load onto the main thread. isFinished and onError both treat an empty or missing
 * backup list as the end. In that case onError forwards the error to the wrapper's listener and
 * returns true; otherwise it returns false so retries continue. Successful loads reach the
 * listener through onResult.
 */
package com.lannevel.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class FullScreenVideoAdHandler implements AdRequestCallback {
    UnionAdSlot slot;
    AdRequest adWrapper;
    /**
     * Entries are consumed from the head as fallbacks are tried; once the list is empty the
     * request is finished.
     */
    private List<String> backupSdks;
    private int tryCount = 0;
    private Handler handler;


    @Override
    public final void onResult(Object result) {
        // result must be a UnionFullScreenVideoAd, or the cast throws.
        if (adWrapper != null) {
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = adWrapper.fullScreenListener;
            if (listener != null) {
                listener.onLoad((UnionFullScreenVideoAd) result);
            }
        }
    }

    @Override
    public final void onPlatformFailed(String platform) {
        // Without a wrapper, slot, listener or remaining backups the failure is ignored and
        // nothing further is requested.
        if (adWrapper == null || slot == null || adWrapper.fullScreenListener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        int size = backupSdks.size();
        // Example: with the list [__sdk__gdt, __sdk__ks] and platform gdt, both entries are
        // removed and ks is requested. With [__sdk__gdt] alone there is nothing to skip to, so gdt
        // is requested again.
        String removeFirst = backupSdks.get(0);
        backupSdks.remove(0);
        // skip the backup entry that points at the platform which just failed
        if ("__sdk__gdt".equalsIgnoreCase(removeFirst) && "gdt".equals(platform) && backupSdks.size() > 0) {
            removeFirst = backupSdks.get(0);
            backupSdks.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(removeFirst) && "tt".equals(platform) && backupSdks.size() > 0) {
            removeFirst = backupSdks.get(0);
            backupSdks.remove(0);
        }
        tryCount++;
        slot.getSlotId();
        slot.setAdCount(1);
        // Records which platform failed on the shared request before the next load starts.
        adWrapper.failedPlatform = platform;
        startRequest(removeFirst);
    }

    @Override
    public final void skipSdk(String sdk) {
        if (slot == null || adWrapper.fullScreenListener == null || backupSdks == null || backupSdks.size() == 0) {
            return;
        }
        // Unlike a failure, a skip takes the head entry as it is, with no check against a
        // platform.
        String removeFirst = backupSdks.get(0);
        backupSdks.remove(0);
        tryCount++;
        slot.getSlotId();
        slot.setAdCount(1);
        startRequest(removeFirst);
    }

    @Override
    public final void requestAd(String sdkKey, String platform) {

    }

    @Override
    public final void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {

    }

    @Override
    public final boolean isFinished() {
        return slot == null || adWrapper.fullScreenListener == null || backupSdks == null || backupSdks.size() == 0;
    }

    @Override
    public final boolean onError(int code, String message) {
        // While backups remain the error is not passed on, and the caller can keep retrying.
        if (slot != null && adWrapper.fullScreenListener != null && backupSdks != null && backupSdks.size() != 0) {
            return false;
        }
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = adWrapper.fullScreenListener;
        if (listener != null) {
            listener.onError(code, message);
        }
        return true;
    }

    @Override
    public final void reset() {
    }

    /**
     * The backup list is keyed by adSlotId rather than read from the slot.
     */
    public FullScreenVideoAdHandler(UnionAdSlot unionAdSlot, AdRequest unionFullScreenVideoAdWrapper, String adSlotId) {
        this.slot = unionAdSlot;
        this.adWrapper = unionFullScreenVideoAdWrapper;
        this.backupSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(adSlotId);
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void startRequest(final String str) {
        // Recreates the main-thread handler if it is missing, so loads always run on the main
        // looper.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Unit ids are looked up with the fs suffix. The gdt and ks routes also set the
                // app id first, and an unknown key falls back to tt.
                if ("__sdk__tt".equals(str)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdLoader.loadFullScreenVideoAd(slot, adWrapper);
                } else if ("__sdk__gdt".equals(str)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "fs"));
                    GdtAdHelper.loadFullScreenVideoAd(slot, adWrapper);
                } else if ("__sdk__ks".equals(str)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "fs"));
                    KsAdLoader.loadFullScreenVideoAd(slot, adWrapper);
                } else if ("__sdk__ssp".equals(str)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "fs"));
                    SspAdManager.loadFullScreenVideo(slot, adWrapper);
                } else {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdLoader.loadFullScreenVideoAd(slot, adWrapper);
                }
            }
        });
    }
}
