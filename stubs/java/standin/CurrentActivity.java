/*
 * Stand-in support, not the project's code: for ad SDK stand-ins whose show call gets no Activity
 * (PDD, Sigmob), keeps the activity on screen so a full-screen ad can be put over it.
 */
package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public final class CurrentActivity {
    private static Application application;
    private static Activity resumed;

    private CurrentActivity() {
    }

    /** Starts watching the app's activities (once); any context of the app will do. */
    public static synchronized void watch(Context context) {
        if (context instanceof Activity) {
            resumed = (Activity) context;
        }
        if (application != null || context == null) {
            return;
        }
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumed = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumed == activity) {
                    resumed = null;
                }
            }
        });
    }

    /** The activity on screen, else the application. */
    public static Context get() {
        return resumed != null ? resumed : application;
    }
}
