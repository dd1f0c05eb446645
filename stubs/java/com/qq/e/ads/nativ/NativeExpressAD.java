/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the express (template) ad loader. loadAD answers later on the
 * main looper as NetworkStandIns says for "gdt": the number of views asked for, no fill or an error. */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;
import standin.StandInViews;

public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final Context context;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        final NetworkStandIns.Answer answer = NetworkStandIns.answer("gdt");
        final int price = NetworkStandIns.price("gdt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (answer == NetworkStandIns.Answer.FILL) {
                    List<NativeExpressADView> views = new ArrayList<>();
                    // A fill always yields exactly count views, and one when count is below one,
                    // while the real SDK may return fewer than asked.
                    for (int i = 0; i < Math.max(count, 1); i++) {
                        views.add(new NativeExpressADView(StandInViews.context(context), price, listener));
                    }
                    listener.onADLoaded(views);
                } else if (answer == NetworkStandIns.Answer.NO_FILL) {
                    listener.onNoAD(new AdError(NetworkStandIns.NO_FILL_CODE, "no fill"));
                } else {
                    listener.onNoAD(new AdError(NetworkStandIns.ERROR_CODE, "error"));
                }
            }
        });
    }
}
