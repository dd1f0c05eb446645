/*
 * Runs once a splash ad may be ready. It reads the slot's ad from SplashAdCache and, only when
 * there is a listener, an ad and no cancel, it stops pending work and calls onLoad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;

/**
 * 开屏加载成功任务
 * <p>从缓存取开屏广告，取到且未取消时清除 Handler 中待执行的任务并回调 onLoad。</p>
 */
final class SplashLoadSuccessTask implements Runnable {

    final AdPreloader preloader;
    final long slotId;
    final UnionSplashAd.UnionSplashAdListener listener;

    SplashLoadSuccessTask(AdPreloader preloader, long slotId, UnionSplashAd.UnionSplashAdListener listener) {
        this.preloader = preloader;
        this.slotId = slotId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            UnionSplashAd cachedAd = SplashAdCache.get(slotId, preloader.isCanceled);
            if (listener != null && cachedAd != null && !preloader.isCanceled) {
                // Passing null removes every pending callback and message on splashHandler, so
                // nothing still queued there runs after this onLoad.
                preloader.splashHandler.removeCallbacksAndMessages(null);
                AdPreloader.clearSplashTimeout(preloader);
                BLogger.d("UAD_LOG", "开屏加载成功返回");
                listener.onLoad(cachedAd);
            }
        } catch (Exception e) {
        }
    }
}
