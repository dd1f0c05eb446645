package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (vertical stream) video ad of the exchange: its view with the video, rendered on demand.
 */
public interface LiquidDrawVideoAd {
    String getPayload();

    String getUuid();

    String getExtraInfo();

    View getView();

    void startVideo();

    /**
     * The outcome is reported through InteractionListener's onRenderSuccess or onRenderFail.
     */
    void render();

    void setInteractionListener(InteractionListener listener);

    double getDuration();

    void destroy();

    String getId();

    String getTitle();

    /**
     * Only the load result; render and clicks go through InteractionListener.
     */
    interface DrawVideoAdListener {
        void onError(int code, String message);

        /**
         * Several ads may arrive in one load.
         */
        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onRenderSuccess(View view, float width, float height);

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);
    }
}
