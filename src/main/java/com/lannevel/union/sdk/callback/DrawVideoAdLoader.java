/*
 * Runs a serial waterfall of draw video ad requests. Each time a platform fails, the head entry of
 * the waterfall list is removed, and its position, validity time and cpm are copied onto the
 * shared slot. A load for that entry's sdk ("gdt", "tt" or "ks") is then posted to the main
 * thread, with this loader as its callback. requestAd instead loads once from a "__sdk__" name,
 * resolving the unit id through the adx manager and passing null where the waterfall passes this
 * loader. isFinished turns true once the slot, listener or list is missing, or the list is empty.
 */
package com.lannevel.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class DrawVideoAdLoader implements AdRequestCallback {
    UnionAdSlot adSlot;
    /**
     * Remaining waterfall entries, consumed from the front, so the list handed to the constructor
     * is itself shortened.
     */
    private List<AdSetting.Data.As.Wf.So> adList;
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    private Handler handler;
    /**
     * Set true by the constructor and passed to every waterfall load; nothing in this class
     * changes it.
     */
    boolean ready;

    @Override

    public final void onResult(Object ad) {
    }

    @Override
    public final void onPlatformFailed(final String platform) {
        // Any null field or an empty list makes a failure a no-op, which is the same condition
        // isFinished reports.
        if (this.adSlot != null) {
            if (this.listener != null) {
                if (this.adList != null) {
                    if (this.adList.size() != 0) {
                        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + this.adList.size());
                        // Example: with entries [A(gdt), B(tt)], the first failure loads A and
                        // leaves [B], the second loads B and leaves an empty list.
                        final String sdk = this.adList.get(0).getId();
                        final String unitId = this.adList.get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流draw广告位 " + unitId + " 用 " + sdk + " 补余");
                        // These setters read index 0, so they must run before the remove below
                        // shifts the list.
                        this.adSlot.setWf_sort("" + this.adList.get(0).getPos());
                        this.adSlot.setWf_switch("1");
                        this.adSlot.setValid_time(this.adList.get(0).getVt());
                        this.adSlot.setCpm(this.adList.get(0).getCpm());
                        this.adList.remove(0);
                        // The constructor already creates the handler; this only covers a handler
                        // that was never set.
                        if (this.handler == null) {
                            this.handler = new Handler(Looper.getMainLooper());
                        }
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // sdk and unitId were captured as finals before the remove, so the
                                // posted task still sees the entry it popped.
                                DrawVideoAdLoader.this.adSlot.setUnitId(unitId);
                                // An sdk id other than "gdt", "tt" or "ks" loads nothing, and the
                                // entry is already gone from the list.
                                if ("gdt".equals(sdk)) {
                                    GdtAdHelper.loadDrawVideoAd(DrawVideoAdLoader.this.adSlot, DrawVideoAdLoader.this, DrawVideoAdLoader.this.listener, platform, DrawVideoAdLoader.this.ready);
                                } else if ("tt".equals(sdk)) {
                                    TtAdLoader.loadDrawVideoAd(DrawVideoAdLoader.this.adSlot, DrawVideoAdLoader.this, DrawVideoAdLoader.this.listener, platform, DrawVideoAdLoader.this.ready);
                                } else if ("ks".equals(sdk)) {
                                    // The ks loader gets an empty platform string instead of the
                                    // failed platform.
                                    KsAdLoader.loadDrawAd(DrawVideoAdLoader.this.adSlot, DrawVideoAdLoader.this, DrawVideoAdLoader.this.listener, "", DrawVideoAdLoader.this.ready);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public final void skipSdk(String platform) {
    }

    @Override
    public final void requestAd(String sdk, String platform) {
        if (this.adSlot != null && this.listener != null) {
            BLogger.d("UAD_LOG", "draw广告位 " + this.adSlot.getSlotId() + " 用 " + sdk + " 补余");
            // Only the gdt branch also sets the app id; any name other than "__sdk__gdt" or
            // "__sdk__ks" falls through to tt.
            if ("__sdk__gdt".equals(sdk)) {
                this.adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "gdt"));
                GdtAdHelper.loadDrawVideoAd(this.adSlot, null, this.listener, "", true);
            } else if ("__sdk__ks".equals(sdk)) {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "ks"));
                KsAdLoader.loadDrawAd(this.adSlot, null, this.listener, "", true);
            } else {
                this.adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(this.adSlot.getSlotId(), "tt"));
                TtAdLoader.loadDrawVideoAd(this.adSlot, null, this.listener, platform, true);
            }
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void onRewardVideoReady(List<String> list, UnionRewardVideoAd rewardAd) {
    }

    @Override
    public final boolean isFinished() {
        return this.adSlot == null || this.listener == null || this.adList == null || this.adList.size() == 0;
    }

    @Override
    public final boolean onError(int code, String message) {
        return false;
    }

    public DrawVideoAdLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> list, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.adList = list;
        this.ready = true;
        this.handler = new Handler(Looper.getMainLooper());
    }
}
