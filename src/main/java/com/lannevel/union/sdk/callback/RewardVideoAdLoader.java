/*
 * Runs the backup chain for rewarded video. The constructor seeds an ordered list of backup sdk
 * names from the adx manager. Each onPlatformFailed or skipSdk pops the next name and posts a load
 * for it to the main thread. onRewardVideoReady can replace that list with a cached one, filtered
 * against the manager's not-supported list, and store a ready ad that a "priority_ad" entry hands
 * over directly. Loads report through the shared AdRequest holder: onResult forwards an ad to its
 * reward listener, and onError reports an error only once the chain is exhausted.
 */
package com.lannevel.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.entity.AdRequest;
import com.lannevel.union.sdk.gdt.AdxAdLoader;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.HuaweiAdLoader;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.OppoRewardVideoUtils;
import com.lannevel.union.sdk.gdt.PddRewardVideoManager;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class RewardVideoAdLoader implements AdRequestCallback {
    UnionAdSlot adSlot;
    /**
     * Must be non-null, since most methods read its rewardListener without a check.
     */
    AdRequest callbackHolder;

    /**
     * Incremented once for each backup load started by onPlatformFailed or skipSdk.
     */
    private int tryCount = 0;
    private Handler handler;

    /**
     * Ordered sdk names still to try, such as "__sdk__gdt" or "priority_ad"; removed from the
     * front as they are used.
     */
    private List<String> backupSdks;
    /**
     * Ready ad stored by onRewardVideoReady and delivered when a "priority_ad" entry comes up.
     */
    UnionRewardVideoAd rewardAd;

    @Override
    public final void onResult(Object ad) {
        if (this.callbackHolder != null && this.callbackHolder.rewardListener != null) {
            // The ad must be a UnionRewardVideoAd, otherwise the cast throws.
            this.callbackHolder.rewardListener.onLoad((UnionRewardVideoAd) ad);
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onPlatformFailed(String platform) {
        if (this.adSlot != null && this.callbackHolder.rewardListener != null) {
            if (this.backupSdks != null) {
                if (this.backupSdks.size() != 0) {
                    this.backupSdks.size();
                    String sdkName = this.backupSdks.get(0);
                    this.backupSdks.remove(0);
                    // Skips an entry for the sdk that just failed when another entry remains.
                    // Example: list ["__sdk__tt", "__sdk__gdt"] with platform "tt" pops tt, then
                    // pops gdt and loads it, leaving an empty list. A lone ["__sdk__tt"] is loaded
                    // anyway.
                    if (("__sdk__gdt".equalsIgnoreCase(sdkName) && "gdt".equals(platform) && this.backupSdks.size() > 0) || ("__sdk__tt".equalsIgnoreCase(sdkName) && "tt".equals(platform) && this.backupSdks.size() > 0)) {
                        sdkName = this.backupSdks.get(0);
                        this.backupSdks.remove(0);
                    }
                    this.tryCount++;
                    this.adSlot.getSlotId();
                    this.adSlot.setAdCount(1);
                    loadWithSdk(sdkName, platform);
                }
            }
        }
    }

    @Override
    public final void skipSdk(String platform) {
        // Same as onPlatformFailed, but without skipping an entry that matches the failed
        // platform.
        if (this.adSlot != null && this.callbackHolder.rewardListener != null) {
            if (this.backupSdks != null) {
                if (this.backupSdks.size() != 0) {
                    String sdkName = this.backupSdks.get(0);
                    this.backupSdks.remove(0);
                    this.tryCount++;
                    this.adSlot.getSlotId();
                    this.adSlot.setAdCount(1);
                    loadWithSdk(sdkName, platform);
                }
            }
        }
    }

    /**
     * Records the failed platform and clears the holder's loading flag synchronously, then posts
     * the actual load so the slot is configured and the sdk called on the main thread.
     */
    private void loadWithSdk(final String sdk, final String platform) {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }

        this.callbackHolder.lastPlatform = platform;
        this.callbackHolder.loading = false;
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Names are matched case-sensitively, except "priority_ad". Unit ids are resolved
                // with the "rw" variant.
                if ("__sdk__gdt".equals(sdk)) {
                    RewardVideoAdLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "gdt", "rw"));
                    RewardVideoAdLoader.this.adSlot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(RewardVideoAdLoader.this.adSlot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder);
                } else if ("__sdk__ks".equals(sdk)) {
                    RewardVideoAdLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "ks", "rw"));
                    KsAdLoader.loadRewardVideoAd(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder);
                } else if ("__sdk__op".equals(sdk)) {
                    RewardVideoAdLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "op", "rw"));
                    OppoRewardVideoUtils.loadRewardVideo(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder);
                } else if ("__sdk__hw".equals(sdk)) {
                    RewardVideoAdLoader.this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "hw", "rw"));
                    // Huawei and pdd receive the listener and this loader directly, not the
                    // holder.
                    HuaweiAdLoader.loadRewardVideo(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder.rewardListener, RewardVideoAdLoader.this, platform, false);
                } else if ("__sdk__ssp".equals(sdk)) {
                    // ssp and pdd set no app id, so the slot keeps whatever app id it already
                    // holds.
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "ssp", "rw"));
                    SspAdManager.loadRewardVideo(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder);
                } else if ("__sdk__pdd".equals(sdk)) {
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "pdd", "rw"));
                    PddRewardVideoManager.loadRewardVideo(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder.rewardListener, RewardVideoAdLoader.this, platform, false);
                } else if ("priority_ad".equalsIgnoreCase(sdk)) {
                    // A stored ad is handed to the listener without any request. Otherwise an adx
                    // load is started.
                    if (RewardVideoAdLoader.this.rewardAd != null) {
                        RewardVideoAdLoader.this.callbackHolder.rewardListener.onLoad(RewardVideoAdLoader.this.rewardAd);
                    } else {
                        AdxAdLoader.loadRewardVideo(RewardVideoAdLoader.this.adSlot, "adx", RewardVideoAdLoader.this.callbackHolder.rewardListener, RewardVideoAdLoader.this, false);
                    }
                } else {
                    // "__sdk__tt" and any unlisted SDK load through tt
                    RewardVideoAdLoader.this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(RewardVideoAdLoader.this.adSlot.getSlotId(), "tt", "rw"));
                    TtAdLoader.loadRewardVideoAd(RewardVideoAdLoader.this.adSlot, RewardVideoAdLoader.this.callbackHolder);
                }
            }
        });
    }

    @Override
    public final void requestAd(String sdk, String platform) {
    }

    @Override
    public final void onRewardVideoReady(List<String> cachedSdks, UnionRewardVideoAd adData) {
        // The first call keeps the given list object itself, so later pops and removeAll also
        // change the caller's list. Later calls copy into the existing list.
        if (this.backupSdks == null) {
            this.backupSdks = cachedSdks;
        } else {
            this.backupSdks.clear();
            this.backupSdks.addAll(cachedSdks);
        }
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        // Filtering runs only when both lists are non-null and non-empty.
        if (!(notSupportSdkList == null || notSupportSdkList.size() <= 0 || this.backupSdks == null || this.backupSdks.size() <= 0)) {
            this.backupSdks.removeAll(notSupportSdkList);
            this.backupSdks.size();
        }
        // Overwritten even with null, which sends a later "priority_ad" entry to the adx load.
        this.rewardAd = adData;
    }

    @Override
    public final boolean isFinished() {
        // Needs no new call to be true: an empty or missing backup list alone finishes the chain.
        return this.adSlot == null || this.callbackHolder.rewardListener == null || this.backupSdks == null || this.backupSdks.size() == 0;
    }

    @Override
    public final boolean onError(int code, String message) {
        // The listener is notified only when no backup remains, and true is returned. While
        // backups remain, the result is false and nothing is reported.
        if (this.adSlot == null || this.callbackHolder.rewardListener == null || this.backupSdks == null || this.backupSdks.size() == 0) {
            if (this.callbackHolder.rewardListener != null) {
                this.callbackHolder.rewardListener.onError(code, message);
            }
            return true;
        }
        return false;
    }

    public RewardVideoAdLoader(UnionAdSlot adSlot, AdRequest callbackHolder, String sdk) {
        this.callbackHolder = callbackHolder;
        this.adSlot = adSlot;
        // The sdk argument only selects which backup list the adx manager returns.
        this.backupSdks = AdTool.getAdTool().getAdxManager().getBackupSdkList(sdk);
        this.handler = new Handler(Looper.getMainLooper());
    }
}
