/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the self-rendered ad loader. loadData answers later on the main
 * looper as NetworkStandIns says for "gdt": the number of ads asked for, no fill or an error. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;

public class NativeUnifiedAD {

    private final Context context;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadData(final int count) {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        final int price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    List<NativeUnifiedADData> ads = new ArrayList<>();
                    for (int i = 0; i < Math.max(count, 1); i++) {
                        ads.add(new NativeUnifiedADData(context, price));
                    }
                    listener.onADLoaded(ads);
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onNoAD(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onNoAD(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }
}
