package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.entity.AdRequest;

/**
 * Starts single third-party bidding requests and holds the countdown of the new bidding queue:
 * one timer at a time, and the number of re-bids it has fired.
 */
final class BiddingRetryTimer {
    /**
     * Created once at class load; every caller shares its countdown and re-bid count.
     */
    private static final BiddingRetryTimer instance = new BiddingRetryTimer();

    /** The running countdown to the next new-bidding round, or null. */
    CountDownTimer countDownTimer;
    /** Re-bids fired so far; compared with the bidding control's bmc. */
    int retryCount;

    static BiddingRetryTimer getInstance() {
        return instance;
    }

    /**
     * Loads one bidding ad for the bso entry on the given one-ad slot. The slot gets wf_switch "2",
     * the entry's unit id and valid time; a full-screen bidding slot (or a slot the config marks as
     * full-screen scene) loads a full-screen video, the feed bidding slot an express full-screen
     * feed, every other slot a reward video. Results go straight to the listeners.
     */
    static void startBidding(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        // With a null slot or bso nothing loads and neither listener is ever called.
        if (slot == null || bso == null) {
            return;
        }
        try {
            long slotId = slot.getSlotId();
            // These setters change the caller's slot itself, so it stays marked as bidding after
            // this call.
            slot.setWf_switch("2");
            slot.setBidding(true);
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setSource(bso.getId());
            adTypeInfo.setUnitId(bso.getSi());
            adTypeInfo.setValid_time(bso.getVt());
            AdRequest.AdRequestParams params = new AdRequest.AdRequestParams();
            params.isVideoRequest = true;
            params.rewardListener = rewardListener;
            params.fullScreenListener = fullScreenListener;
            AdRequest request = params.build();
            BLogger.d("UAD_BIDDING_LOG", "bidding请求 slotId=" + slotId + " source=" + bso.getId() + " unitId=" + bso.getSi());
            // The feed check comes first, so a slot id matching both the feed and the full bidding
            // id loads an express feed.
            if (slotId == AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId()) {
                SlotFiller.fillExpressSlot(slot, request, adTypeInfo);
            } else if (slotId == AdTool.getAdTool().getAdxManager().getFullBiddingSlotId()
                    || AdTool.getAdTool().getAdxManager().isFullScene(slotId)) {
                SlotFiller.fillSlot(slot, request, adTypeInfo);
            } else {
                SlotFiller.fillSlotWithPlacement(slot, request, adTypeInfo);
            }
        } catch (Exception e) {
            // A failure is only logged; the listeners get no callback, so callers must not wait on
            // one.
            BLogger.e("UAD_BIDDING_LOG", "startBidding error:" + e.getMessage());
        }
    }

    /** What a finished countdown runs: the next new-bidding round. */
    interface RetryCallback {
        void onRetry();
    }
}
