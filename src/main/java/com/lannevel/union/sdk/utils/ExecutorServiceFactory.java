package com.lannevel.union.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes the thread pools the SDK loads ads on. getThreadPool(n) gives a new pool of n threads on
 * every call, so tasks of one call never wait for threads held by another. getThreadPool(key, n)
 * keeps one pool per key (a slot id), so the tasks for one key run in the order submitted when
 * n is 1. Idle threads end after 60 s in both, so an unused pool holds no thread.
 */
public final class ExecutorServiceFactory {
    private static final Map<Long, ExecutorService> keyPools = new ConcurrentHashMap<>();

    private ExecutorServiceFactory() {
    }

    /**
     * A new pool on every call. Nothing here keeps or shuts it down.
     */
    public static ExecutorService getThreadPool(int n) {
        return newPool(n);
    }

    public static ExecutorService getThreadPool(long key, int n) {
        // The lock covers both get and put, so two callers of one key cannot create two pools. The
        // first call's n fixes the size until that pool is shut down; n on later calls is ignored.
        synchronized (keyPools) {
            ExecutorService pool = keyPools.get(key);
            if (pool == null || pool.isShutdown()) {
                pool = newPool(n);
                keyPools.put(key, pool);
            }
            return pool;
        }
    }

    private static ExecutorService newPool(int n) {
        // An n of 0 or less still gives one thread.
        int size = Math.max(1, n);
        // The queue is unbounded and core equals max, so extra tasks wait in the queue. They
        // neither add threads nor get rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
