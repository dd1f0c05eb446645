package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

/**
 * Counts how often a soft keyboard comes up while an ad is on screen. The ad's show callback
 * calls startCheckKeyboardStatus() and its close stopCheckKeyboardStatus(); in between, every
 * layout of the current activity's window is checked in two ways: getShowKeyboardNum() counts
 * the times the visible frame shrank by more than a quarter of the window height,
 * getShowKeyboardNum2() the times the window insets reported the input method as visible
 * (Android 11 and later only). The counts are reported with every ad event and start from 0 at
 * the next start.
 */
public final class SoftKeyboardUtil {
    private static volatile SoftKeyboardUtil instance;

    /**
     * The listener and decorView are handled only on the main thread; calls from other threads are
     * posted there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View decorView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardShown;
    private boolean keyboardShown2;
    /**
     * volatile because the getters may be read from any thread while check() writes on the main
     * thread.
     */
    private volatile int showKeyboardNum;
    private volatile int showKeyboardNum2;

    private SoftKeyboardUtil() {
    }

    public static SoftKeyboardUtil getInstance() {
        if (instance == null) {
            synchronized (SoftKeyboardUtil.class) {
                if (instance == null) {
                    instance = new SoftKeyboardUtil();
                }
            }
        }
        return instance;
    }

    public void startCheckKeyboardStatus() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Drops the listener of an earlier start, so starting twice without a stop never
                // leaves two listeners counting.
                removeListener();
                // Counts reset at start, not at stop, so they stay readable after the ad closes
                // until the next start.
                showKeyboardNum = 0;
                showKeyboardNum2 = 0;
                keyboardShown = false;
                keyboardShown2 = false;
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                // With no activity or window, no listener is added and both counts stay 0.
                if (activity == null || activity.getWindow() == null) {
                    return;
                }
                decorView = activity.getWindow().getDecorView();
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        check();
                    }
                };
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    public void stopCheckKeyboardStatus() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                removeListener();
            }
        });
    }

    public int getShowKeyboardNum() {
        return showKeyboardNum;
    }

    public int getShowKeyboardNum2() {
        return showKeyboardNum2;
    }

    private void check() {
        View view = decorView;
        if (view == null) {
            return;
        }
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int height = view.getRootView().getHeight();
        // For example, a 2400 px window with the visible frame ending at 1500 px hides 900 px,
        // which is more than 600, so it counts as shown.
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        // Only a change from hidden to shown counts, so many layouts while the keyboard stays up
        // count once.
        if (shown && !keyboardShown) {
            showKeyboardNum++;
        }
        keyboardShown = shown;

        // WindowInsets.Type.ime() and isVisible need API 30; below that, getShowKeyboardNum2()
        // stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = view.getRootWindowInsets();
            boolean shown2 = insets != null && insets.isVisible(WindowInsets.Type.ime());
            if (shown2 && !keyboardShown2) {
                showKeyboardNum2++;
            }
            keyboardShown2 = shown2;
        }
    }

    private void removeListener() {
        if (decorView != null && layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        decorView = null;
        layoutListener = null;
    }

    private void runOnMain(Runnable task) {
        // Runs at once on the main thread, else is posted. Posted tasks run in order, so a start
        // followed by a stop stays in that order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
