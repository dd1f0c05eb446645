/*
 * Stand-in for the PDD (amiibo) ad SDK, not its code: a reward video whose load answers as
 * standin.NetworkStandIns says for "pdd" (in bidding mode with the price in cents) and whose show
 * puts a plain full-screen view up.
 */
package com.xunmeng.amiibo.rewardvideo;

import com.xunmeng.amiibo.AdvertParam;
import com.xunmeng.amiibo.CloseType;
import com.xunmeng.amiibo.ULinkSdk;

import standin.CurrentActivity;
import standin.NetworkStandIns;

public class RewardVideoAD {
    private static final String NETWORK = "pdd";
    private final RewardVideoADListener listener;

    public RewardVideoAD(AdvertParam param, int type, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadRewardVideoAd(final RewardVideoAdLoadListener loadListener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(NETWORK)) {
                case FILL:
                    if (ULinkSdk.isBidding()) {
                        loadListener.onADLoadSuccessBiddingCached(NetworkStandIns.price(NETWORK));
                    } else {
                        loadListener.onADLoadSuccessWaterFallCached();
                    }
                    break;
                case NO_FILL:
                    loadListener.onADLoadFailure(new Exception(NetworkStandIns.NO_FILL_CODE + " no fill"));
                    break;
                default:
                    loadListener.onADLoadFailure(new Exception(NetworkStandIns.ERROR_CODE + " error"));
            }
        });
    }

    /**
     * Show, play complete and reward verify all fire at once with no video played, unlike the PDD
     * SDK; a skip is never reported.
     */
    public void showRewardVideoAd() {
        final RewardVideoADListener l = listener;
        NetworkStandIns.showFullScreen(CurrentActivity.get(), NETWORK, v -> {
            if (l != null) {
                l.onADClick();
            }
        }, () -> {
            if (l != null) {
                l.onADDismissed(new CloseType());
            }
        });
        if (l != null) {
            l.onADShow();
            l.onVideoPlayComplete();
            l.onRewardVerify();
        }
    }

    public void notifyWinPrice(int price) {
        NetworkStandIns.notice(NETWORK, "win:" + price);
    }

    /**
     * Only the price is recorded; reason and winBidder are dropped.
     */
    public void notifyRankLoss(int reason, String winBidder, int price) {
        NetworkStandIns.notice(NETWORK, "loss:" + price);
    }
}
