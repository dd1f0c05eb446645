/*
 * Owns one ThreadPoolExecutor for background statistics work, built on the first getInstance call
 * and shared by BoxThread and direct execute calls. Its threads come from PriorityThreadFactory,
 * given a fixed name and maximum priority. Tasks wait in an unbounded deque.
 */
package com.lannevel.stat.boxtracker.service;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoxThreadPool {

    private static final int POOL_SIZE = 4;
    private static final int MAX_POOL_SIZE = 6;
    /**
     * In seconds, per the TimeUnit passed below.
     */
    private static final int KEEP_ALIVE_TIME = 4;
    private final Executor mExecutor;
    private static final String THREAD_NAME = "box-stat-thread-pool";

    private BoxThreadPool() {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(THREAD_NAME, Thread.MAX_PRIORITY);
        // Because the deque is unbounded, tasks queue instead of the pool growing.
        // ThreadPoolExecutor adds threads past the four core ones only when the queue refuses a
        // task, which this queue does not.
        LinkedBlockingDeque<Runnable> linkedBlockingDeque = new LinkedBlockingDeque<>();
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.SECONDS, linkedBlockingDeque, threadFactory);
    }

    /**
     * The holder class delays building the pool until getInstance is first called, and JVM class
     * initialization makes that happen once.
     */
    private static final class BoxThreadPoolHolder {
        private static final BoxThreadPool INSTANCE = new BoxThreadPool();
    }

    public static final BoxThreadPool getInstance() {
        return BoxThreadPoolHolder.INSTANCE;
    }

    public void execute(Runnable command) {
        mExecutor.execute(command);
    }

    public Executor getExecutor() {
        return mExecutor;
    }
}
