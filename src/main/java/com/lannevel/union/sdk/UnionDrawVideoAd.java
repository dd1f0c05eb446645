/*
 * Defines a vertical video ad: its view and render step, listeners for clicks, display, rendering
 * and playback, and the price, layer and validity data the preloader reads. AdPreloader keeps draw
 * ads for each slot, best price first by getAdInfo().cpm. It counts only valid ones toward the
 * slot's cache size, and takeDrawVideoAd returns the best valid one.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.entity.AdInfo;

import java.util.List;

/**
 * Draw 竖版视频广告
 */
public interface UnionDrawVideoAd {
    View getDrawView();

    void render();

    void setCustomItemClickListener(CustomItemClickListener customItemClickListener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener videoListener);

    String getCpm();

    double getVideoDuration();

    String getSource();

    AdInfo getAdInfo();

    /**
     * False means expired: takeBest removes the ad from every cache and reports it as a cache
     * time-out instead of handing it out.
     */
    boolean isValid();

    void setAdInfo(AdInfo adInfo);

    String source();

    void destroy();

    void release();

    int getProType();

    String getCacheTime();

    String getId();

    String getTitle();

    String getWfSort();

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        /**
         * The preloader adds each listed ad to the slot's draw cache in cpm order; a null list
         * adds nothing.
         */
        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int interactionType);
    }
}
