package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A splash ad of the exchange: a picture with a skip countdown.
 */
public interface LiquidSplashAd {
    String getExtraInfo();

    int getType();

    String getUuid();

    View getView();

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setInteractionListener(InteractionListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd ad);
    }

    interface InteractionListener {
        /**
         * The user pressed the skip countdown.
         */
        void onAdSkip();

        /**
         * Click and show both carry the ad's view.
         */
        void onAdClick(View view);

        void onAdShow(View view);
    }
}
