/*
 * Builds the interstitial waterfall for one slot from the given settings, cut to a length taken
 * from WfOffsetHelper. It makes sure the preloader's interactionCache has a list for the slot. It
 * then hands the list and an InteractionPreloadListener to an InteractionWaterfallTask on
 * ExecutorServiceFactory's pool, so run returns before any ad loads.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.ArrayList;
import java.util.List;

final class InteractionAdLoader implements Runnable {
    final AdPreloader preloader;
    final List adSettings;
    final com.lannevel.union.sdk.UnionAdSlot slot;
    InteractionAdLoader(AdPreloader preloader, UnionAdSlot slot, List adSettings) {
        this.preloader = preloader;
        this.slot = slot;
        this.adSettings = adSettings;
    }
    @Override
    public final void run() {
        int wfOffset = WfOffsetHelper.getWfOffset(this.slot.getSlotId());
        BLogger.d("UAD_LOG", "插屏wfOffset= " + wfOffset);
        List wfList = new ArrayList();
        int index;
        if (wfOffset >= 0) {
            // a non-negative offset limits the waterfall to the first offset + 1 entries
            for(index = 0; index < wfOffset + 1; ++index) {
                // This keeps the index in range. For 3 settings and offset 4, the loop runs 0..4,
                // the first test fails (5 <= 3), and only indices 0, 1 and 2 pass. For 5 settings
                // and offset 1, indices 0 and 1 are taken.
                if (wfOffset + 1 <= this.adSettings.size() || index < this.adSettings.size()) {
                    // Every element must be an So, or the cast throws a ClassCastException on this
                    // thread.
                    wfList.add((AdSetting.Data.As.Wf.So)this.adSettings.get(index));
                }
            }
        } else {
            // A negative offset takes every setting in order; an empty settings list gives an
            // empty waterfall.
            for(index = 0; index < this.adSettings.size(); ++index) {
                wfList.add((AdSetting.Data.As.Wf.So)this.adSettings.get(index));
            }
        }
        BLogger.d("UAD_LOG", "插屏wfList.size=" + wfList.size());
        // An empty list is created only when the slot is absent, so ads already cached for the
        // slot are kept.
        if (!preloader.interactionCache.containsKey(this.slot.getSlotId())) {
            preloader.interactionCache.put(this.slot.getSlotId(), new ArrayList());
        }
        InteractionPreloadListener listener = new InteractionPreloadListener(this);
        ExecutorServiceFactory.getThreadPool(6).submit(new InteractionWaterfallTask(this, wfList, listener));
    }
}
