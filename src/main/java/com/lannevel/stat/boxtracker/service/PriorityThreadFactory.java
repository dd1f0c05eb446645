/*
 * Numbers threads from one for each factory, so the name "box" yields box-1, then box-2. The
 * threads come back unstarted.
 */
package com.lannevel.stat.boxtracker.service;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named "name-N" at the given priority.
 */
public class PriorityThreadFactory implements ThreadFactory {
    private final String name;
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public PriorityThreadFactory(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
        // Throws IllegalArgumentException if priority lies outside 1 to 10, the Thread priority
        // range.
        t.setPriority(priority);
        return t;
    }
}
