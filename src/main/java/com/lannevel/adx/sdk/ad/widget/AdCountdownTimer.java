package com.lannevel.adx.sdk.ad.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down on the Handler's thread in fixed 1000 ms steps, measured against elapsedRealtime so
 * that wall-clock changes have no effect.
 */
public abstract class AdCountdownTimer {
  /**
   * Duration of the countdown in millis.
   */
  private final long millisInFuture;

  /**
   * The interval in millis that the user receives callbacks
   */
  final long countdownInterval;

  boolean cancelled = false;

  boolean paused = false;

  long stopTime;

  private long remainingMillis;

  /**
   * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
   * until the countdown is done and {@link #onFinish()} is called.
   */
  public AdCountdownTimer(long millisInFuture) {
    this.millisInFuture = millisInFuture;
    this.countdownInterval = 1000L;
  }

  /**
   * Cancel the countdown.
   */
  public final void cancel() {
    handler.removeMessages(MSG);
    cancelled = true;
  }

  /**
   * Pending messages are not removed here. The handler drops them while paused, and resume() posts
   * a fresh one.
   */
  public final long pause() {
    remainingMillis = stopTime - SystemClock.elapsedRealtime();
    paused = true;
    return remainingMillis;
  }

  /**
   * Synchronized on the same monitor as handleMessage, so stopTime and the flags change together.
   * A non-positive duration calls onFinish() at once without ticking.
   */
  public final synchronized AdCountdownTimer start() {
    if (millisInFuture <= 0) {
      onFinish();
      return this;
    }
    stopTime = SystemClock.elapsedRealtime() + millisInFuture;
    Message msg = handler.obtainMessage(MSG);
    handler.sendMessage(msg);
    cancelled = false;
    paused = false;
    return this;
  }

  /**
   * This relies on pause() having set remainingMillis. Without it, remainingMillis is 0 and the
   * next message calls onFinish() straight away.
   */
  public final long resume() {
    stopTime = remainingMillis + SystemClock.elapsedRealtime();
    paused = false;
    handler.removeMessages(MSG);
    Message msg = handler.obtainMessage(MSG);
    handler.sendMessage(msg);
    return remainingMillis;
  }

  /**
   * Callback fired on regular interval.
   *
   * @param millisUntilFinished The amount of time until finished.
   */
  public abstract void onTick(long millisUntilFinished);

  /**
   * Callback fired when the time is up.
   */
  public abstract void onFinish();

  private static final int MSG = 1;


  // handles counting down
  private Handler handler = new Handler() {

    @Override
    public final void handleMessage(Message msg) {

      // This lock pairs with start(), so a restart cannot interleave with a tick being computed.
      synchronized (AdCountdownTimer.this) {

        if (paused) {
          return;
        }

        final long millisLeft = stopTime - SystemClock.elapsedRealtime();

        if (millisLeft <= 0) {
          onFinish();
        } else if (millisLeft < countdownInterval) {
          // no tick, just delay until done
          sendMessageDelayed(obtainMessage(MSG), millisLeft);
        } else {
          long lastTickStart = SystemClock.elapsedRealtime();
          onTick(millisLeft);

          // take into account user's onTick taking time to execute
          long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

          // special case: user's onTick took more than interval to
          // complete, skip to next interval
          while (delay < 0) {
            delay += countdownInterval;
          }
          if (!cancelled) {
            sendMessageDelayed(obtainMessage(MSG), delay);
          }
        }
      }
    }
  };
}
