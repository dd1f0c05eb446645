package com.lannevel.union.sdk.bidding;

import java.util.Collections;
import java.util.List;

/**
 * Puts slot ids in ascending order.
 */
final class SlotSorter {
    static void sortSlotIds(List<Long> slotIds) {
        // Null and single-element lists stay as they are; others sort by Long's natural order.
        if (slotIds != null && slotIds.size() > 1) {
            Collections.sort(slotIds);
        }
    }
}
