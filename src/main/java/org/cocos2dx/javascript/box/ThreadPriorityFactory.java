package org.cocos2dx.javascript.box;

import android.os.Process;

/**
 * Named threads at background priority, for work that must not take time from the game.
 */
public class ThreadPriorityFactory {

    public static Thread newThread(String name, final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Set inside the new thread because setThreadPriority applies to the calling
                // thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, name);
    }
}
