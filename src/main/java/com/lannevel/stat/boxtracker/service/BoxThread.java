/*
 * Eagerly created singleton that runs submitted Runnables on the shared BoxThreadPool executor,
 * with no queueing of its own.
 */
package com.lannevel.stat.boxtracker.service;

import java.util.concurrent.Executor;

public class BoxThread {

    private static final BoxThread BOXTHREAD = new BoxThread();

    public static BoxThread get() {
        return BOXTHREAD;
    }

    public Executor defaultCallbackExecutor() {
        return BoxThreadPool.getInstance().getExecutor();
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }
}
