/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: a reward video ad. loadAD answers later on the main looper as
 * NetworkStandIns says for "gdt" (load and cached, or an error). showAD opens a plain full-screen dialog and
 * calls show, expose, video complete and reward; a click calls click, closing it calls close. The price
 * (getECPM) is in cents; win and loss notices are recorded. */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import standin.NetworkStandIns;
import standin.StandInViews;

public class RewardVideoAD {

    private final Context context;
    private final RewardVideoADListener listener;
    private int price;
    private boolean loaded;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Dropped here, unlike GDT, which passes these options on for server-side reward verification.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    loaded = true;
                    listener.onADLoad();
                    listener.onVideoCached();
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onError(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onError(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }

    public void showAD() {
        NetworkStandIns.notice("gdt", "show:reward");
        NetworkStandIns.showFullScreen(StandInViews.context(context), "gdt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", "gdt");
                listener.onReward(reward);
            }
        });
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

    public String getAdNetWorkName() {
        return "gdt";
    }

    public void sendWinNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "win:" + info);
    }

    public void sendLossNotification(Map<String, Object> info) {
        NetworkStandIns.notice("gdt", "loss:" + info);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        NetworkStandIns.notice("gdt", "loss:" + price + "," + reason + "," + adnId);
    }
}
