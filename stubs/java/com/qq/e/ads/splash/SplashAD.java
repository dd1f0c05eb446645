/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: a splash ad. fetchAdOnly answers later on the main looper as
 * NetworkStandIns says for "gdt": loaded, or no ad. showAd puts a plain view in the container and calls
 * present, exposure and one tick; five seconds later (main looper time) it calls dismissed. A click calls
 * clicked. The price (getECPM) is in cents; win and loss notices are recorded. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import java.util.Map;

import standin.NetworkStandIns;

public class SplashAD {

    private static final long SHOW_MILLIS = 5000L;

    private final SplashADListener listener;
    private int price;
    private boolean dismissed;

    /**
     * posId and timeoutMillis are ignored here, so a fetch never times out; the SDK reports onNoAD
     * when its timeout passes.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int timeoutMillis) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onNoAD(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onNoAD(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        NetworkStandIns.notice("gdt", "show:splash");
        View v = NetworkStandIns.plainView(container.getContext(), "gdt");
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onADClicked();
            }
        });
        container.addView(v);
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(SHOW_MILLIS);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!dismissed) {
                    dismissed = true;
                    listener.onADDismissed();
                }
            }
        }, SHOW_MILLIS);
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

    public void sendLossNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "loss:" + info);
    }
}
