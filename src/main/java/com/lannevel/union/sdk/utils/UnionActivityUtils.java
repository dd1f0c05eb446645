package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the activity on screen once registered with
 * Application.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance()).
 * getCurrentActivity() is the last activity created or resumed, an ad SDK's own activity
 * included. getCurrentNotAdActivity() is the last such activity that is not an ad SDK's (the
 * game's), which is what the SDKs are given to load and show ads on. Both are held weakly and
 * cleared when that activity is destroyed.
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static volatile UnionActivityUtils instance;

    /**
     * Package prefixes of the ad SDKs' activities (the ad exchange's video and web pages too).
     */
    private static final String[] AD_ACTIVITY_PACKAGES = {
            "com.bytedance.", "com.qq.e.", "com.kwad.", "com.baidu.mobads.", "com.sigmob.",
            "com.mcto.", "com.huawei.hms.ads.", "com.heytap.", "com.xunmeng.", "com.elravo.",
            "com.lannevel.adx.sdk.ad."
    };

    /**
     * Weak references: once an activity is collected, the getters give null even if no destroy
     * callback came.
     */
    private WeakReference<Activity> currentActivity;
    private WeakReference<Activity> currentNotAdActivity;

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        if (instance == null) {
            synchronized (UnionActivityUtils.class) {
                if (instance == null) {
                    instance = new UnionActivityUtils();
                }
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAdActivity == null ? null : currentNotAdActivity.get();
    }

    /**
     * Sets the game's activity directly. The next create or resume of a non-ad activity replaces
     * it.
     */
    public void setCurrentNotAdActivity(Activity activity) {
        currentNotAdActivity = activity == null ? null : new WeakReference<>(activity);
    }

    private void onCurrent(Activity activity) {
        // Set on both create and resume, so when an ad's activity closes and the game resumes, the
        // game becomes current again.
        currentActivity = new WeakReference<>(activity);
        if (!isAdActivity(activity)) {
            currentNotAdActivity = new WeakReference<>(activity);
        }
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_ACTIVITY_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        onCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is the one held, so destroying an older activity
        // leaves the current one in place. After clearing, the getter gives null until the next
        // create or resume.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
        if (getCurrentNotAdActivity() == activity) {
            currentNotAdActivity = null;
        }
    }
}
