/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: a banner view. loadAD answers later on the main looper as
 * NetworkStandIns says for "gdt"; on a fill it holds a plain view and calls receive. Once on screen it calls
 * exposure; a click calls clicked; close(), or a long click, stands for the user closing it. The price (getECPM) is
 * in cents; win and loss notices are recorded. The activity may be null; the application is used then. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.NetworkStandIns;
import standin.StandInViews;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private int price;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(StandInViews.context(activity));
        this.listener = listener;
        StandInViews.whenShown(this, new Runnable() {
            @Override
            public void run() {
                NetworkStandIns.notice("gdt", "show:banner");
                UnifiedBannerView.this.listener.onADExposure();
            }
        });
    }

    /**
     * Does nothing here, so the banner never reloads on its own, unlike GDT, which refreshes it
     * every given number of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    removeAllViews();
                    View v = NetworkStandIns.plainView(getContext(), "gdt");
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clicked) {
                            listener.onADClicked();
                        }
                    });
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View pressed) {
                            close();
                            return true;
                        }
                    });
                    addView(v);
                    listener.onADReceive();
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onNoAD(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onNoAD(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }

    /** The user taps the banner's close button. */
    public void close() {
        listener.onADClosed();
    }

    public int getECPM() {
        return price;
    }

    public String getECPMLevel() {
        return "gdt";
    }

    public void sendWinNotification(int price) {
        NetworkStandIns.notice("gdt", "win:" + price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        NetworkStandIns.notice("gdt", "loss:" + price + "," + reason + "," + adnId);
    }
}
