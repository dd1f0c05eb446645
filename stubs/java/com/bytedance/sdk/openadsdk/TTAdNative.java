/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the loader. Each load answers its listener later on the main
 * looper, as NetworkStandIns says for "tt": the number of ads asked for (one for reward, full-screen and
 * splash), no fill (error 20001) or an error. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;

/**
 * Unlike the SDK, which requests ads from its servers by the slot's code id, no load here makes a
 * request or reads the code id, and only the count and express size of the slot are used.
 */
public final class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    /** What a load does with the answer. */
    private abstract static class Answer {
        abstract void fill(int price);

        abstract void fail(int code, String message);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.count(); i++) {
                    ads.add(new TTFeedAd(context));
                }
                listener.onFeedAdLoad(ads);
            }

            @Override
            void fail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.count(); i++) {
                    ads.add(new TTDrawFeedAd(context));
                }
                listener.onDrawFeedAdLoad(ads);
            }

            @Override
            void fail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(price);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }

            @Override
            void fail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                TTRewardVideoAd ad = new TTRewardVideoAd(price);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }

            @Override
            void fail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * timeoutMs is ignored, so a load here never fails for time, while the SDK reports a failure
     * when the splash does not arrive within it.
     */
    public void loadSplashAd(AdSlot slot, final CSJSplashAdListener listener, int timeoutMs) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                CSJSplashAd ad = new CSJSplashAd(price);
                listener.onSplashLoadSuccess(ad);
                // The SDK reports render success only after rendering the splash, and may report a
                // render failure instead; here it follows load success at once.
                listener.onSplashRenderSuccess(ad);
            }

            @Override
            void fail(int code, String message) {
                listener.onSplashLoadFail(new CSJAdError(code, message));
            }
        });
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        answer(new Answer() {
            @Override
            void fill(int price) {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.count(); i++) {
                    ads.add(new TTNativeExpressAd(context, price, slot.expressWidth, slot.expressHeight));
                }
                listener.onNativeExpressAdLoad(ads);
            }

            @Override
            void fail(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** Takes the answer and price now and delivers them later on the main looper. */
    private static void answer(final Answer answer) {
        final NetworkStandIns.Answer kind = NetworkStandIns.answer("tt");
        final int price = NetworkStandIns.price("tt");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (kind == NetworkStandIns.Answer.FILL) {
                    answer.fill(price);
                } else if (kind == NetworkStandIns.Answer.NO_FILL) {
                    answer.fail(NetworkStandIns.NO_FILL_CODE, "no fill");
                } else {
                    answer.fail(NetworkStandIns.ERROR_CODE, "error");
                }
            }
        });
    }
}
