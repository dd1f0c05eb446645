/*
 * Drives the launcher activity the manifest names and checks what it shows and reports. It checks
 * that root_view sits on top of the game's content and holds the three ad containers, and that the
 * layout is fullscreen. The game must be told of each lifecycle step through
 * CocosJavascriptJavaBridge.EVALUATED. Local broadcasts deliver a WeChat code to the game, and a
 * "logout" broadcast finishes the activity and exits the process.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrara.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launchPutsTheAdOverlayOverTheGameAndTellsTheGameOfEachStep() throws Exception {
        ActivityController<? extends Activity> screen = AppStart.launch();
        Activity activity = screen.get();
        // Runs the work the activity posted during setup, such as adding the overlay, before the
        // view tree is read.
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The last child of the content view is drawn last, so root_view covers the game.
        assertEquals(R.id.root_view, content.getChildAt(content.getChildCount() - 1).getId());
        for (int id : new int[]{R.id.express_container_img, R.id.express_container_banner, R.id.splash_view}) {
            // Each ad container must be a direct child of that top view, not merely somewhere
            // under it.
            assertSame(content.getChildAt(content.getChildCount() - 1), activity.findViewById(id).getParent());
        }
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        assertTrue(AppStart.told("window.callAndroid.onAppStart()") && AppStart.told("window.callAndroid.onAppResume()"));
        // the status bar the game reads, once attached
        assertNotEquals(52, AppActivity.statusBarHeight);
        assertFalse(AppActivity.hasNotchInScreen);

        // the receiver: a WeChat code reaches the game as a JS string
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("wx_login").putExtra("code", "a'b\\c"));
        ShadowLooper.idleMainLooper();
        // Each quote and backslash gets a backslash inside the single-quoted JS string: a'b\c
        // becomes 'a\'b\\c'.
        assertTrue(AppStart.told("window.callAndroid.onGetWechatCode('a\\'b\\\\c');"));

        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // The step names are matched exactly as the shell spells them in its JS calls, including
        // "Destory".
        for (String step : new String[]{"Pause", "Stop", "Destory"}) {
            assertTrue(step, AppStart.told("window.callAndroid.onApp" + step + "()"));
        }
    }

    @Test
    public void theLogoutBroadcastEndsTheApp() throws Exception {
        Activity activity = AppStart.launch().get();
        // The JVM's current manager is kept so the finally block can put it back for later tests.
        SecurityManager none = System.getSecurityManager();
        // This manager allows everything but exit, so System.exit throws instead of ending the
        // test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("logout"));
            ShadowLooper.idleMainLooper();
            // Only reached if handling the broadcast never called System.exit.
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            // The receiver exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // The activity was finished before the exit was attempted.
        assertTrue(activity.isFinishing());
    }
}
