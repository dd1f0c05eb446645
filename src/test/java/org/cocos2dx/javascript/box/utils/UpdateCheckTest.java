/*
 * Runs APKUpdateUtils.checkUpdate against ServerStandIn twice in one Robolectric test. The first
 * run has the server's newest version code equal to this build, so no dialog may appear. The
 * second run is one version higher, so a dialog must show the new version and the channel.
 * Clicking the dialog's right button must download the APK into the cache directory and start an
 * ACTION_VIEW install intent through the file provider. Wait.until idles the main looper and then
 * polls, so background work and posted UI updates both run before each assertion.
 */
package org.cocos2dx.javascript.box.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alrara.game.BuildConfig;
import com.alrara.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import standin.ServerStandIn;
import standin.Wait;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        ServerStandIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // this build is the newest: no dialog
        APKUpdateUtils.instance().checkUpdate(activity, "c1");
        Wait.until(() -> ServerStandIn.received("/check_update").size() == 1);
        // Seeing the request arrive does not prove its answer was handled, so the main looper's
        // clock is moved on before checking that no dialog came.
        Wait.clock(java.time.Duration.ofMillis(100));
        assertNull(ShadowDialog.getLatestDialog());

        ServerStandIn.newestVersionCode = BuildConfig.VERSION_CODE + 1;
        APKUpdateUtils.instance().checkUpdate(activity, "c1");
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.0.1", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Version 1.0.1 for channel c1", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());

        dialog.findViewById(R.id.btn_right).performClick();
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.galmevik.wscnw.fileprovider", install.getData().getAuthority());
        File apk = new File(activity.getCacheDir(), "apk/update_" + (BuildConfig.VERSION_CODE + 1) + ".apk");
        assertArrayEquals(ServerStandIn.apk(), Files.readAllBytes(apk.toPath()));
        assertTrue(!dialog.isShowing());
    }
}
