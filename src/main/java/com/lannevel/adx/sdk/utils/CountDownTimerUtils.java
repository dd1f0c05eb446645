package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/**
 * A countdown on the creating thread's looper, ticking every countDownInterval ms until
 * millisInFuture has passed (android.os.CountDownTimer).
 */
public abstract class CountDownTimerUtils extends CountDownTimer {

    /**
     * Create on a thread with a Looper, since android.os.CountDownTimer makes its Handler at
     * construction.
     */
    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
