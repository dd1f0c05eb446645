package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.stat.boxtracker.util.BLogger;

/**
 * Countdown to the next new-bidding round; when it ends the timer's re-bid count goes up and the
 * callback starts the round. Must be created on a thread with a Looper (the main thread).
 */
final class RetryCountDownTimer extends CountDownTimer {
    final BiddingRetryTimer timer;
    final BiddingRetryTimer.RetryCallback callback;

    RetryCountDownTimer(BiddingRetryTimer timer, long millisInFuture, BiddingRetryTimer.RetryCallback callback) {
        // Ticks every 1000 ms, but onTick does nothing; only onFinish matters.
        super(millisInFuture, 1000L);
        this.timer = timer;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The count goes up before the callback, so the new round already sees it; nothing here
        // resets it.
        timer.retryCount++;
        BLogger.e("UAD_BIDDING_NEW_LOG", "倒计时结束 第" + timer.retryCount + "次重新竞价");
        if (callback != null) {
            callback.onRetry();
        }
    }
}
