package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;

/**
 * How deep into a slot's waterfall preloads go: the index of the last layer used (the slot's
 * pre-ad index in the config), -1 for no limit. A retry is also due when an ad came from a layer
 * below it.
 */
final class WfOffsetHelper {
    static int getWfOffset(long slotId) {
        try {
            return AdTool.getAdTool().getAdxManager().getPreAdIndex(slotId);
        } catch (Exception e) {
            // Any failure of the config lookup means no limit, so preloads then use the whole
            // waterfall.
            return -1;
        }
    }
}
