/*
 * A process-wide singleton, registered as lifecycle callbacks, records the last resumed activity
 * in a weak reference, so it never keeps a finished activity alive. It clears the record when that
 * same activity is destroyed. getCurrentActivity yields null before init registers the callbacks,
 * before any resume, or once the garbage collector has dropped the activity.
 */
package org.cocos2dx.javascript.box.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the app's activity on screen (the last one resumed and not yet destroyed), from the
 * application's activity lifecycle callbacks.
 */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManagerUtils INSTANCE = new ActivityManagerUtils();
    private WeakReference<Activity> current;

    public static ActivityManagerUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the recorded activity clears the field, so destroying an older activity after a
        // newer one resumed leaves the newer one in place.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
