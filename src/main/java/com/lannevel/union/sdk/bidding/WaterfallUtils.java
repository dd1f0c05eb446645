package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.List;

/**
 * Waterfall helpers for the high-price request.
 */
final class WaterfallUtils {
    /**
     * The index of the deepest layer, counted from the top, whose cpm is above both the low-cpm
     * line (lcpc) and the best ad already cached for the slot; the layers 0..index are worth a
     * high-price request. -1 when even the top layer is not.
     */
    static int findStartIndex(long slotId, List<AdSetting.Data.As.Wf.So> wfSoList) {
        if (wfSoList == null) {
            return -1;
        }
        // Strictly above the higher of the two lines, so a layer priced equal to the cached ad
        // does not count. With lcpc 5, a cached 8 and layers 12, 9, 7, 10 the result is 1.
        double threshold = Math.max(AdTool.getAdTool().getAdxManager().getLcpc(), AdCacheChecker.getCachedCpm(slotId));
        int index = -1;
        for (int i = 0; i < wfSoList.size(); i++) {
            // The scan stops at the first layer at or below the threshold, so a later, higher
            // layer is never reached. An empty list also gives -1.
            if (AdCacheChecker.parseCpm(wfSoList.get(i).getCpm()) > threshold) {
                index = i;
            } else {
                break;
            }
        }
        return index;
    }
}
