/*
 * Stand-in support, not any SDK's code: two small view helpers for the TT, GDT and KS stand-ins in
 * stubs/java. The project often hands these SDKs the current activity, which may be null, and an ad
 * counts as shown (exposed) once its view is on screen.
 */
package standin;

import android.content.Context;
import android.view.View;

public final class StandInViews {

    private StandInViews() {
    }

    /** The given context, or the application when it is null. */
    public static Context context(Context given) {
        if (given != null) {
            return given;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Runs onShown once, on the main looper, when the view is first attached to a window. */
    public static void whenShown(View view, final Runnable onShown) {
        if (view.isAttachedToWindow()) {
            NetworkStandIns.post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                onShown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
