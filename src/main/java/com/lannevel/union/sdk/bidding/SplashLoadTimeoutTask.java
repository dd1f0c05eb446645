package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

/**
 * 开屏超时任务
 * <p>超时后尝试从缓存取开屏广告，取到且未取消时回调 onLoad，未取到时回调 onTimeout。</p>
 */
final class SplashLoadTimeoutTask implements Runnable {

    final AdPreloader preloader;
    final UnionAdSlot slot;
    final UnionSplashAd.UnionSplashAdListener listener;

    SplashLoadTimeoutTask(AdPreloader preloader, UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener) {
        this.preloader = preloader;
        this.slot = slot;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            // The cancel flag is passed into the cache lookup, and it is checked again below
            // before onLoad.
            UnionSplashAd cachedAd = SplashAdCache.get(slot.getSlotId(), preloader.isCanceled);
            if (listener != null && !preloader.isCanceled && cachedAd != null) {
                AdPreloader.clearSplashTimeout(preloader);
                BLogger.d("UAD_LOG", "开屏加载超时1");
                listener.onLoad(cachedAd);
            }
            // onTimeout fires whenever no ad was cached, even after a cancel; a cached ad on a
            // canceled preloader gets no callback at all. The time-out settles the load: answers
            // that come after it are not delivered.
            if (listener != null && cachedAd == null) {
                AdPreloader.clearSplashTimeout(preloader);
                BLogger.d("UAD_LOG", "开屏加载超时2");
                listener.onTimeout();
            }
            BLogger.d("UAD_LOG", "开屏加载超时3");
        } catch (Exception e) {
        }
    }
}
