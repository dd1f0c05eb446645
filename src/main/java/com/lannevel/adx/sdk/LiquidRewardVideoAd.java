/*
 * Declares a loaded reward video ad, with its listeners, and the callbacks for the load and for
 * what happens while the video plays.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video ad of the exchange, or a placeholder naming the network to ask instead.
 */
public interface LiquidRewardVideoAd {
    String getExtraInfo();

    String getId();

    String getPayload();

    int getType();

    String getUuid();

    void showRewardVideoAd(Activity activity, boolean isForce);

    List<String> getAdxBackupList();

    String getCacheTime();

    String getCpm();

    LiquidAdDownloadListener getDownloadListener();

    void setDownloadListener(LiquidAdDownloadListener listener);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    boolean isApp();

    String source();

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }

    /**
     * RewardVideoActivity calls onAdShow once the video is prepared, then onVideoComplete and
     * onRewardVerify together at the end, and onAdClose on finishing. It calls onAdClick with the
     * bid's action on each button click.
     */
    interface InteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick(int actionType);

        void onVideoComplete();

        void onRewardVerify();
    }
}
