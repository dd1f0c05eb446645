/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the loader. Each load answers its listener later on
 * the main looper, as NetworkStandIns says for "ks": the number of ads asked for (one for reward, full-screen
 * and splash), no fill (an empty list, or no splash ad) or an error code and message. */
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;

public final class KsLoadManager {

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String message);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    /** What a load does with the answer; count is 0 for no fill. */
    private abstract static class Answer {
        abstract void ads(int count, int price);

        abstract void error(int code, String message);
    }

    KsLoadManager() {
    }

    /**
     * Unlike the real SDK, which requests ads for the scene's position id from its server, this
     * stub reads nothing from the scene here and offers one ad on a fill.
     */
    public void loadFullScreenVideoAd(KsScene scene, final FullScreenVideoAdListener listener) {
        answer(1, new Answer() {
            @Override
            void ads(int count, int price) {
                List<KsFullScreenVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new KsFullScreenVideoAd(price));
                }
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        answer(1, new Answer() {
            @Override
            void ads(int count, int price) {
                List<KsRewardVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new KsRewardVideoAd(price));
                }
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /**
     * The position id is ignored here too; only the scene's ad count, 1 when unset, decides how
     * many ads a fill gives.
     */
    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        answer(scene.count(), new Answer() {
            @Override
            void ads(int count, int price) {
                List<KsDrawAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new KsDrawAd());
                }
                listener.onDrawAdLoad(ads);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadConfigFeedAd(KsScene scene, final FeedAdListener listener) {
        answer(scene.count(), new Answer() {
            @Override
            void ads(int count, int price) {
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new KsFeedAd(price));
                }
                listener.onFeedAdLoad(ads);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadInterstitialAd(KsScene scene, final InterstitialAdListener listener) {
        answer(scene.count(), new Answer() {
            @Override
            void ads(int count, int price) {
                List<KsInterstitialAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new KsInterstitialAd(price));
                }
                listener.onRequestResult(count);
                listener.onInterstitialAdLoad(ads);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, final SplashScreenAdListener listener) {
        answer(1, new Answer() {
            @Override
            void ads(int count, int price) {
                listener.onRequestResult(count);
                listener.onSplashScreenAdLoad(count > 0 ? new KsSplashScreenAd(price) : null);
            }

            @Override
            void error(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    /** Takes the answer and price now and delivers them later on the main looper. */
    private static void answer(final int count, final Answer answer) {
        // No request is made: the fill, no-fill or error answer and the price are fixed when the
        // load is called, and only their delivery waits for the main looper.
        final NetworkStandIns.Answer kind = NetworkStandIns.answer("ks");
        final int price = NetworkStandIns.price("ks");
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (kind == NetworkStandIns.Answer.FILL) {
                    answer.ads(count, price);
                } else if (kind == NetworkStandIns.Answer.NO_FILL) {
                    answer.ads(0, price);
                } else {
                    answer.error(NetworkStandIns.ERROR_CODE, "error");
                }
            }
        });
    }
}
