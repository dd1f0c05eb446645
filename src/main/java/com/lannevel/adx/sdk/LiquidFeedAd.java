/*
 * Declares a loaded feed ad and its callbacks: one for the result of a load, one for exposure and
 * click on the registered views, and one for the app download.
 */
package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import java.util.List;

/**
 * A feed ad of the exchange: texts, pictures and the views its exposure and click are watched on.
 */
public interface LiquidFeedAd {
    String getPayload();

    String getUuid();

    String getExtraInfo();

    String getTitle();

    String getDescreption();

    int getType();

    int getMode();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    Bitmap getLogo();

    void registerInteraction(ViewGroup container, ViewGroup clickView, InteractionListener listener);

    void setDownloadListener(DownloadListener listener);

    interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }

    interface InteractionListener {
        void onAdExposure();

        void onAdClick();
    }

    /**
     * Adds nothing to LiquidAdDownloadListener; it gives feed ads their own name for the same
     * download callbacks.
     */
    interface DownloadListener extends LiquidAdDownloadListener {
    }
}
