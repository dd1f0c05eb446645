/*
 * Stand-in for the iQiyi ad SDK (sspsdk), not its code: loads answer as standin.NetworkStandIns says
 * for "iqy"; an ad carries its price in cents as the String "price" of getAdExtra().
 */
package com.mcto.sspsdk;

import android.content.Context;

import standin.NetworkStandIns;

public class IQYNative {
    static final String NETWORK = "iqy";

    public interface FullScreenAdListener {
        void onFullScreenAdLoad(IQyFullScreenAd ad);

        void onError(int code, String msg);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(IQyRewardVideoAd ad);

        void onError(int code, String msg);
    }

    IQYNative(Context context) {
    }

    public void loadFullScreenAd(final QyAdSlot slot, final FullScreenAdListener listener) {
        // Every load here is answered by NetworkStandIns alone and the slot is ignored, whereas
        // the real SDK requests an ad for the slot's code id.
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    listener.onFullScreenAdLoad(new IQyFullScreenAd());
                    break;
                case NO_FILL:
                    listener.onError(NetworkStandIns.NO_FILL_CODE, "no fill");
                    break;
                default:
                    listener.onError(NetworkStandIns.ERROR_CODE, "error");
            }
        });
    }

    public void loadRewardVideoAd(final QyAdSlot slot, final RewardVideoAdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    listener.onRewardVideoAdLoad(new IQyRewardVideoAd(slot.codeId));
                    break;
                case NO_FILL:
                    listener.onError(NetworkStandIns.NO_FILL_CODE, "no fill");
                    break;
                default:
                    listener.onError(NetworkStandIns.ERROR_CODE, "error");
            }
        });
    }
}
