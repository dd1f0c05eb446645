/*
 * Keeps per-slot counters in static concurrent maps and logs each new value. recordRequest raises
 * only the all-rounds map, recordOldRequest only the old-queue map, and recordNewRequest raises
 * both the all-rounds and the new-queue maps.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts bidding rounds per slot: every round, and separately those of the old and of the new
 * bso queue.
 */
final class BiddingStatHelper {
    static final Map<Long, Integer> requestCounts = new ConcurrentHashMap<>();
    static final Map<Long, Integer> oldRequestCounts = new ConcurrentHashMap<>();
    static final Map<Long, Integer> newRequestCounts = new ConcurrentHashMap<>();

    static void recordRequest(long slotId) {
        BLogger.d("UAD_BIDDING_LOG", slotId + " bidding请求次数 " + increment(requestCounts, slotId));
    }

    static void recordOldRequest(Long slotId) {
        BLogger.d("UAD_BIDDING_LOG", slotId + " 旧队列bidding请求次数 " + increment(oldRequestCounts, slotId));
    }

    static void recordNewRequest(Long slotId) {
        increment(requestCounts, slotId);
        BLogger.d("UAD_BIDDING_NEW_LOG", slotId + " 新队列bidding请求次数 " + increment(newRequestCounts, slotId));
    }

    /**
     * Synchronized so that get, add and put act as one step across threads; a slot not seen before
     * starts at 1.
     */
    private static synchronized int increment(Map<Long, Integer> counts, Long slotId) {
        Integer count = counts.get(slotId);
        count = count == null ? 1 : count + 1;
        counts.put(slotId, count);
        return count;
    }
}
