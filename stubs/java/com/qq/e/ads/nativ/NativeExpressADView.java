/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: an express (template) ad view. render() puts a plain view in it
 * and answers render success; once it is on screen it calls exposure, and a click on it calls clicked. The
 * price (getECPM) is in cents; win and loss notices are recorded. */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Map;

import standin.NetworkStandIns;
import standin.StandInViews;

public class NativeExpressADView extends FrameLayout {

    private final int price;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, int price, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.price = price;
        this.listener = listener;
        StandInViews.whenShown(this, new Runnable() {
            @Override
            public void run() {
                NetworkStandIns.notice("gdt", "show:express");
                NativeExpressADView.this.listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void render() {
        if (getChildCount() == 0) {
            View v = NetworkStandIns.plainView(getContext(), "gdt");
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            });
            addView(v);
        }
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    /**
     * Always true here, unlike GDT, which answers false once the ad has expired.
     */
    public boolean isValid() {
        return true;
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

    public void sendWinNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "win:" + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        NetworkStandIns.notice("gdt", "loss:" + price + "," + reason + "," + adnId);
    }

    public void sendLossNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "loss:" + info);
    }
}
