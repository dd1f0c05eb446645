/*
 * Stand-in for the Baidu mobads SDK, not its code: a reward video whose load answers as
 * standin.NetworkStandIns says for "baidu" (getECPMLevel in cents; a failure comes as onAdFailed
 * with the code in the message) and whose show puts a plain full-screen view up.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.LinkedHashMap;

import standin.NetworkStandIns;

public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void onRewardVerify(boolean verify);

        void onAdSkip(float playScale);

        void onAdClose(float playScale);
    }

    /**
     * The ad place id and the surface view flag are ignored in this stub.
     */
    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(BaiduStandIn.NETWORK)) {
                case FILL:
                    listener.onAdLoaded();
                    break;
                case NO_FILL:
                    listener.onAdFailed(NetworkStandIns.NO_FILL_CODE + " no fill");
                    break;
                default:
                    listener.onAdFailed(NetworkStandIns.ERROR_CODE + " error");
            }
        });
    }

    public void show() {
        NetworkStandIns.showFullScreen(context, BaiduStandIn.NETWORK, v -> listener.onAdClick(),
                () -> listener.onAdClose(1f));
        // Show, play completion and reward verification are all reported at once here; the SDK
        // reports them as the video plays and ends.
        listener.onAdShow();
        listener.playCompletion();
        listener.onRewardVerify(true);
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        BaiduStandIn.bidding(true, params, biddingListener);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener biddingListener) {
        BaiduStandIn.bidding(false, params, biddingListener);
    }
}
