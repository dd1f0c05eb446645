/*
 * Runs a serial waterfall of fallback splash-ad requests for one slot, passing a timeout and a
 * started flag through to the loaders. Each onPlatformFailed call removes the head entry on the
 * calling thread and copies its fields onto the shared slot. It then posts the platform load to
 * the main looper with this object as the callback. requestAd loads one fallback with a null
 * callback and does not advance the list.
 */
package com.lannevel.union.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

import java.util.List;

public final class SplashWaterfall implements AdRequestCallback {

    /**
     * Forwarded to the gdt, tt, noah and ssp splash loaders; the ks loader takes no timeout.
     */
    long timeout;
    UnionAdSlot slot;
    private Handler handler;
    /**
     * Always true from the constructor and passed through unchanged.
     */
    boolean started;
    UnionSplashAd.UnionSplashAdListener listener;
    private List<AdSetting.Data.As.Wf.So> ads;

    @Override
    public void requestAd(String s, String unitId) {
        // The platform is chosen by s: "__sdk__gdt", "__sdk__ks", and otherwise tt. The caller's
        // unitId goes to every branch, but only gdt sets an app id.
        if(slot == null || listener == null) return;
        BLogger.d("UAD_LOG", "开屏广告位 "+slot.getSlotId()+" 用 " + s + " 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(s)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadSplashAd(slot, listener, null, unitId, timeout, started);
        } else if ("__sdk__ks".equals(s)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdLoader.loadSplashAd(slot, listener, null, unitId, started);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(),"tt"));
            TtAdLoader.loadSplashAd(slot, listener, null, unitId, timeout, started);
        }
    }

    @Override
    public boolean onError(int code, String msg) {
        return false;
    }

    // Takes the next waterfall entry and loads it on the main thread.
    @Override
    public void onPlatformFailed(String unitId) {
        if(slot == null || listener == null) return;
        // With nothing left this returns without notifying the listener.
        if(ads == null || ads.size() == 0) return;
        BLogger.d("UAD_LOG", "开屏瀑布流串行请求列表长度： " + ads.size());
        // The head is read and removed synchronously before posting, so two quick failures take
        // different entries even though their loads run later.
        final String id = ads.get(0).getId();
        final String si = ads.get(0).getSi();
        BLogger.d("UAD_LOG", "瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + id + " 补余" + " unitId=" + si);
        slot.setAdCount(1);
        slot.setWf_sort("" + ads.get(0).getPos());
        slot.setWf_switch(1 + "");
        slot.setValid_time(ads.get(0).getVt());
        slot.setCpm(ads.get(0).getCpm());
        ads.remove(0);

        // The handler is normally created in the constructor; this rebuilds it against the main
        // looper if it is missing.
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The unit id is set inside the posted task, so it is applied on the main thread
                // just before the load.
                slot.setUnitId(si);
                if ("gdt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadSplashAd(slot, listener, SplashWaterfall.this, unitId, timeout, started);
                } else if ("tt".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, unitId, timeout, started);

                } else if ("ks".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdLoader.loadSplashAd(slot, listener, SplashWaterfall.this, unitId, started);
                }else if ("noah".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdapter.loadSplashAd(slot, listener, SplashWaterfall.this, unitId, timeout, started);
                }else if ("ssp".equals(id)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    SspAdManager.loadSplashAd(slot, listener, SplashWaterfall.this, unitId, timeout, started);
                }
            }
        });

    }

    @Override
    public boolean isFinished() {
        // True when slot or listener is missing or every waterfall entry has been consumed.
        if(slot == null || listener == null) return true;
        if(ads == null || ads.size() == 0) return true;
        return false;
    }

    /**
     * Like the other callbacks below, this does nothing for splash waterfalls.
     */
    @Override
    public void reset() { }

    @Override
    public void onResult(Object ad) {

    }

    @Override
    public void skipSdk(String id) {

    }

    @Override
    public void onRewardVideoReady(List<String> currentAd, UnionRewardVideoAd rewardVideoAd) {

    }

    /**
     * Keeps the caller's list without copying it, fixes started to true and binds the handler to
     * the main looper.
     */
    public SplashWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> ads, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.ads = ads;
        this.started = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }
}
