package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the waterfall lists to the bidding code, records load errors and, when a scene-3 ad
 * closes, starts the high-price request once enough low-cpm impressions came in a row.
 */
public final class AdCloseHandler {
    /**
     * The slot's waterfall (So) list. With the drop switch on, units that dropped at least the
     * network's drop count in a row are left out.
     */
    public static List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
        // With no list or the switch off, the manager's own list is returned. Callers that consume
        // it go through copyWfList.
        if (wfSoList == null || !AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return wfSoList;
        }
        List<AdSetting.Data.As.Wf.So> kept = new ArrayList<>();
        for (AdSetting.Data.As.Wf.So so : wfSoList) {
            int dropCount = AdTool.getAdTool().getAdxManager().getDropIDCount(so.getId());
            // A drop count of 0 or less never skips. For example, with a drop count of 3 a unit
            // that failed 3 times in a row is left out.
            if (dropCount > 0 && SlotStateManager.getFailureCount(so.getSi()) >= dropCount) {
                BLogger.d("UAD_WF_LOG", slotId + " 跳过连续drop的unitId=" + so.getSi());
                continue;
            }
            kept.add(so);
        }
        return kept;
    }

    /** A copy of the list that the parallel waterfall tasks may consume. */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> copyWfList(List<AdSetting.Data.As.Wf.So> wfSoList) {
        // Tasks running in parallel remove entries from it, so it is a CopyOnWriteArrayList. A
        // null input gives an empty list.
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> copy = new CopyOnWriteArrayList<>();
        if (wfSoList != null) {
            copy.addAll(wfSoList);
        }
        return copy;
    }

    /** A failed load, reported and counted like any drop. */
    public static void handleLoadError(UnionAdSlot slot, int code, String message, String source) {
        // The code and message go into the drop report, which is also what the drop switch counts.
        AdEventReporter.reportAdDrop(slot, source, code, message);
    }

    /**
     * After a scene-3 ad closed: when the last lrqc impressions all had a cpm at or below lcpc,
     * the count starts again and the high-price request of the highest slot goes out.
     */
    public static void handleClose() {
        try {
            double lrqc = AdTool.getAdTool().getAdxManager().getLrqc();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            BLogger.d("UAD_RETRY_CPM_LOG", "低价累计次数 " + AdPreloader.lowCpmCount + " 阈值 " + lrqc);
            // An lrqc of 0 or less, or no highest slot, turns this off. For example, with lrqc 3
            // the third low-cpm close in a row sends the request.
            if (lrqc > 0 && highestSlotId > 0 && AdPreloader.lowCpmCount >= lrqc) {
                // The count is cleared before the request, so the next close does not start
                // another request.
                AdPreloader.lowCpmCount = 0;
                AdPreloader.getInstance().startHighPriceBid(highestSlotId);
            }
        } catch (Exception e) {
            BLogger.e("UAD_RETRY_CPM_LOG", "handleClose error:" + e.getMessage());
        }
    }
}
