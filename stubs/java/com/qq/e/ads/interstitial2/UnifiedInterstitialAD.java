/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: an interstitial, shown as a dialog or full screen. A load answers
 * later on the main looper as NetworkStandIns says for "gdt": receive then render success (the full-screen
 * load also video cached), or no ad. show/showFullScreenAD open a plain full-screen dialog and call opened
 * and exposure; a click calls clicked, closing it calls closed. The price (getECPM) is in cents; win and
 * loss notices are recorded. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.NetworkStandIns;
import standin.StandInViews;

public class UnifiedInterstitialAD {

    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private int price;
    private boolean loaded;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Ignored here, unlike GDT, which applies these options to how a video interstitial plays.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load(false);
    }

    public void loadFullScreenAD() {
        load(true);
    }

    public void show(Activity activity) {
        open(activity, "show:interstitial");
    }

    public void showFullScreenAD(Activity activity) {
        open(activity, "show:fullscreen");
    }

    public boolean isValid() {
        return loaded;
    }

    public int getECPM() {
        return price;
    }

    public String getECPMLevel() {
        return "gdt";
    }

    /** 1: an image ad (AdPatternType.NATIVE_VIDEO is 2). */
    public int getAdPatternType() {
        return 1;
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
    }

    public void sendWinNotification(int price) {
        NetworkStandIns.notice("gdt", "win:" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        NetworkStandIns.notice("gdt", "loss:" + price + "," + reason + "," + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "loss:" + info);
    }

    private void load(final boolean fullScreen) {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    loaded = true;
                    listener.onADReceive();
                    if (fullScreen) {
                        listener.onVideoCached();
                    }
                    listener.onRenderSuccess();
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onNoAD(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onNoAD(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }

    private void open(Activity shownOn, String notice) {
        NetworkStandIns.notice("gdt", notice);
        dialog = NetworkStandIns.showFullScreen(StandInViews.context(shownOn != null ? shownOn : activity), "gdt",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                });
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }
}
