/*
 * Runs one third-party bidding interstitial request for the waterfall entry at index: it clones
 * the slot, points the clone at that entry's si unit id and valid time, marks it with wf_switch
 * "2", and starts AdPreloader.loadWfInteractionAd with a BiddingInteractionListener that caches
 * the result.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;

import java.util.List;

final class BiddingInteractionTask implements Runnable {
    final AdPreloader preloader;
    final UnionAdSlot slot;
    final List<AdSetting.Data.As.Wf.Bso> wfBsoList;
    final int index;

    BiddingInteractionTask(AdPreloader preloader, UnionAdSlot slot, List<AdSetting.Data.As.Wf.Bso> wfBsoList, int index) {
        this.slot = slot;
        this.wfBsoList = wfBsoList;
        this.index = index;
        this.preloader = preloader;
    }

    @Override
    public final void run() {
        try {
            // The setters below all act on biddingSlot, the object clone() returns, not on
            // this.slot.
            UnionAdSlot biddingSlot = this.slot.clone();
            StringBuilder log = new StringBuilder();
            log.append("发起第三方bidding插屏竞价请求:unitId=");
            log.append(this.wfBsoList.get(this.index).getSi());
            BLogger.d("UAD_LOG", log.toString());
            BiddingInteractionListener listener = new BiddingInteractionListener(this, biddingSlot);
            biddingSlot.setWf_switch("2");
            String id = this.wfBsoList.get(this.index).getId();
            String si = this.wfBsoList.get(this.index).getSi();
            biddingSlot.setValid_time(this.wfBsoList.get(this.index).getVt());
            biddingSlot.setUnitId(si);
            List<UnionInteractionAd> cached = AdPreloader.interactionCache.get(biddingSlot.getSlotId());
            // The slot is reported with the entry's id only when interactionCache already holds at
            // least one ad for it.
            if ((cached != null) && (cached.size() > 0)) {
                AdEventReporter.reportAdSlot(biddingSlot, id);
            }
            AdPreloader.loadWfInteractionAd(biddingSlot, id, listener, null);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // other failures are ignored
        }
    }
}
