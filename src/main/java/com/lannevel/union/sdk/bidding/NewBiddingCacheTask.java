/*
 * Drives the newer bidding path. It first cancels any countdown held by the shared
 * BiddingRetryTimer instance. If the request control allows more rounds, it starts a fresh random
 * countdown that will call the preloader's retryCallback. It then requests each slot's new bidding
 * entries, one load per entry, with listeners that fill the preloader's newRewardVideoCache and
 * fullScreenCache.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Random;

final class NewBiddingCacheTask implements Runnable {
    final AdPreloader preloader;
    final List<Long> slotIds;
    final boolean isRetry;
    NewBiddingCacheTask(AdPreloader preloader, List<Long> slotIds) {
        this.preloader = preloader;
        this.slotIds = slotIds;
        this.isRetry = false;
    }
    @Override
    public final void run() {
        BiddingRetryTimer retryTimer = BiddingRetryTimer.getInstance();
        BiddingRetryTimer.RetryCallback callback = this.preloader.retryCallback;
        // The old countdown is cancelled before anything else, so at most one countdown from this
        // path stays live once a new one replaces it at the assignment below.
        if (retryTimer.countDownTimer != null) {
            retryTimer.countDownTimer.cancel();
        }

        AdSetting.Data.As.Brc requestControl = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        // With no request control, no countdown is started; the pending one is already cancelled,
        // but the bidding requests below still run.
        if (requestControl != null) {
            int bbt = requestControl.getBbt();
            int bst = requestControl.getBst();
            int brt = requestControl.getBrt();
            int bmc = requestControl.getBmc();
            // Once retryCount reaches bmc, no new countdown starts, and the cancel above leaves
            // none running.
            if (retryTimer.retryCount < bmc) {
                // random countdown in seconds before the next bidding round; a bbt not above bst
                // gives bst - brt
                int delaySeconds = bst + (new Random()).nextInt(Math.max(1, bbt - bst)) - brt;
                BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:" + delaySeconds);
                retryTimer.countDownTimer = new RetryCountDownTimer(retryTimer, (long)(delaySeconds * 1000), callback);
                retryTimer.countDownTimer.start();
            }
        }

        for(int slotIndex = 0; slotIndex < this.slotIds.size(); ++slotIndex) {
            List<AdSetting.Data.As.Wf.Bso> bsoListNew = AdTool.getAdTool().getAdxManager().getBsoListNew(this.slotIds.get(slotIndex));
            // Only the new-path counter is recorded here, and it is recorded even when the slot
            // has no entries.
            BiddingStatHelper.recordNewRequest(this.slotIds.get(slotIndex));
            if (bsoListNew != null && bsoListNew.size() > 0) {
                for(int bsoIndex = 0; bsoIndex < bsoListNew.size(); ++bsoIndex) {
                    UnionAdSlot slot = (new UnionAdSlot.Builder()).setSlotId(this.slotIds.get(slotIndex)).setAdCount(1).build();
                    BLogger.d("UAD_BIDDING_NEW_LOG", (this.isRetry ? "发起第三方new bidding竞价重试请求:slot_id=" : "发起第三方new bidding竞价请求:slot_id=") + this.slotIds.get(slotIndex));
                    if (this.isRetry) {
                        slot.setRty_cn(1);
                    }

                    BiddingRetryTimer.getInstance();
                    BiddingRetryTimer.startBidding(slot, bsoListNew.get(bsoIndex), new NewBiddingRewardVideoListener(this, slot), new NewBiddingFullScreenListener(this, slot));
                }
            }
        }
    }
}
