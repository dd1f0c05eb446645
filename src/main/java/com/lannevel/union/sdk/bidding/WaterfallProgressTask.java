/*
 * Counts how many times it has run for one slot and logs each run, with an extra completion log on
 * the run that reaches totalCount.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

/**
 * 瀑布流任务进度计数
 * <p>每执行一次完成数加一并打印日志，完成数达到总任务数时打印整套瀑布流执行完毕。</p>
 */
final class WaterfallProgressTask implements Runnable {

    final AdPreloader preloader;
    final UnionAdSlot slot;
    final int totalCount;
    int completedCount;

    WaterfallProgressTask(AdPreloader preloader, UnionAdSlot slot, int totalCount) {
        this.preloader = preloader;
        this.slot = slot;
        this.totalCount = totalCount;
    }

    @Override
    public final void run() {
        completedCount++;
        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + completedCount + "次任务 总任务：" + totalCount);
        // Because the check is equality, the completion line logs once, on exactly the
        // totalCount-th run, for example the 3rd of 3. Later runs never log it, and neither does
        // any run when totalCount is 0.
        if (completedCount == totalCount) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
