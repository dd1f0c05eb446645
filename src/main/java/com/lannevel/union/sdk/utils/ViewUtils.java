/*
 * Adds and removes short text tips over whichever activity UnionActivityUtils reports as current.
 * Every public method sends its work through runOnMain, so the static fields below are only
 * touched on the main thread. The click and countdown tips are held through weak references so a
 * later call can remove them, while the reward tip is not tracked and removes itself on a timer.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.entity.AdInfo;

import java.lang.ref.WeakReference;

/**
 * Tip overlays put over the ad activity while a scene-3 ad plays (AdEventReporter adds them at
 * the impression and removes them at complete, reward and close):
 * - the reward tip at the top, gone by itself after REWARD_TIPS_MS;
 * - the click tip at the bottom, for landing-page ads (interaction type 3), which the user is
 *   asked to click;
 * - the countdown tip at the top right, for full-screen ads (isFs "1") with a known video length,
 *   counting the seconds down to the end of the video.
 * Each is a TextView added to the current activity's content view; all work runs on the main
 * looper. No activity, nothing added.
 */
public final class ViewUtils {
    /**
     * Lifetime of each reward tip in milliseconds, counted from when that tip is added.
     */
    static final long REWARD_TIPS_MS = 3000L;
    /**
     * Only this interactionType gets a click tip.
     */
    private static final int LANDING_PAGE = 3;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last click tip added; the old one is removed before a new one is stored, so at most one is
     * tracked.
     */
    private static WeakReference<View> clickTips;
    private static WeakReference<View> countdownTips;
    private static CountDownTimer countDownTimer;

    private ViewUtils() {
    }

    /**
     * Reward tips are not tracked: two calls within REWARD_TIPS_MS stack two tips, and each is
     * removed by its own delayed task.
     */
    public static void addRewardViewTips() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                final TextView tips = addTips(activity, activity.getString(R.string.ad_draw_reward_desc),
                        Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                if (tips != null) {
                    tips.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            removeView(tips);
                        }
                    }, REWARD_TIPS_MS);
                }
            }
        });
    }

    public static void addClickViewTips(final AdInfo adInfo) {
        // Filtered on the caller's thread: nothing is posted for a null AdInfo or for another
        // interaction type.
        if (adInfo == null || adInfo.interactionType != LANDING_PAGE) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeTips(clickTips);
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                TextView tips = addTips(activity, activity.getString(R.string.union_tips_click),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                clickTips = tips == null ? null : new WeakReference<View>(tips);
            }
        });
    }

    public static void addFullCountdownViewTips(final AdInfo adInfo) {
        // Needs isFs to be exactly "1" and a positive videoTime; otherwise any countdown already
        // running is left as it is.
        if (adInfo == null || !"1".equals(adInfo.isFs) || adInfo.videoTime <= 0) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Cancels an earlier countdown and removes its tip first, so only one timer writes
                // to the shared fields.
                stopCountdown();
                final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                // videoTime is handed to CountDownTimer as milliseconds: 15000 shows 15 seconds at
                // once, then counts down about once a second.
                final long videoTime = (long) adInfo.videoTime;
                final TextView tips = addTips(activity, countdownText(activity, videoTime),
                        Gravity.TOP | Gravity.RIGHT);
                if (tips == null) {
                    return;
                }
                countdownTips = new WeakReference<View>(tips);
                // onFinish detaches the tip but leaves both fields set; a later stopCountdown then
                // cancels a finished timer and finds the view already detached.
                countDownTimer = new CountDownTimer(videoTime, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tips.setText(countdownText(activity, millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        removeView(tips);
                    }
                };
                countDownTimer.start();
            }
        });
    }

    public static void removeClickViewTips() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeTips(clickTips);
                clickTips = null;
            }
        });
    }

    /**
     * Called from a worker thread, the removal is posted, so the tip can still show briefly after
     * this returns.
     */
    public static void removeFullCountdownViewTips() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                stopCountdown();
            }
        });
    }

    /**
     * 14 500 ms left shows "15 秒后可领取奖励": the seconds are rounded up.
     */
    private static String countdownText(Activity activity, long millis) {
        // Rounds up: 15000 ms gives 15, 15001 ms gives 16 and 0 gives 0.
        return activity.getString(R.string.union_tips_countdown, (int) ((millis + 999) / 1000));
    }

    private static void stopCountdown() {
        if (countDownTimer != null) {
            // Cancelled before the tip is removed, so no further onTick writes to a detached view.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        removeTips(countdownTips);
        countdownTips = null;
    }

    private static TextView addTips(Activity activity, String text, int gravity) {
        View content = activity.findViewById(android.R.id.content);
        // Without a ViewGroup content container no tip is added, and callers track nothing.
        if (!(content instanceof ViewGroup)) {
            return null;
        }
        TextView tips = new TextView(activity);
        tips.setText(text);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(14);
        tips.setBackgroundColor(Color.parseColor("#99000000"));
        // 8 dp at density 3 is 24 px left and right and 12 px top and bottom.
        int padding = PxUtils.dpToPx(activity, 8);
        tips.setPadding(padding, padding / 2, padding, padding / 2);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.topMargin = lp.bottomMargin = lp.rightMargin = PxUtils.dpToPx(activity, 24);
        ((ViewGroup) content).addView(tips, lp);
        return tips;
    }

    private static void removeTips(WeakReference<View> ref) {
        if (ref != null) {
            removeView(ref.get());
        }
    }

    private static void removeView(View view) {
        // A removed view has no parent, so removing it twice, or passing a cleared reference, does
        // nothing.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the work runs before this returns; from any other thread it runs
        // later, in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
