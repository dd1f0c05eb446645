/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the splash listener with zoom-out (the stand-in never zooms out). */
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    void onZoomOut();

    void onZoomOutPlayFinish();
}
