/*
 * Checks the base utility classes on Robolectric. It covers typed shared-preference saves, reads
 * and removals, and the order in which the app channel is looked up. That order is a comment
 * written into the APK's zip, then manifest meta-data, then the default, and the result is cached
 * once found. It also covers small tools for dates, dp and px, file MD5 and an intent's text form.
 * resetChannelCache clears the cached channel by reflection between the channel cases.
 */
package com.melneza.baseutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Test
    public void preferencesSaveReadAndRemoveEachType() {
        SharePreferenceUtil.saveString("file_user_data", "s", "v");
        SharePreferenceUtil.saveInt("file_user_data", "i", 7);
        SharePreferenceUtil.saveFloat("file_user_data", "f", 1.5f);
        // 1L << 40 is beyond int range, so the long round trip checks that the high bits survive.
        SharePreferenceUtil.savelong("file_user_data", "l", 1L << 40);
        SharePreferenceUtil.saveBoolean("file_user_data", "b", true);
        assertEquals("v", SharePreferenceUtil.getString("file_user_data", "s", ""));
        assertEquals(7, SharePreferenceUtil.getInt("file_user_data", "i", 0));
        assertEquals(1.5f, SharePreferenceUtil.getFloat("file_user_data", "f", 0f), 0f);
        assertEquals(1L << 40, SharePreferenceUtil.getlong("file_user_data", "l", 0L));
        assertTrue(SharePreferenceUtil.getBoolean("file_user_data", "b", false));
        // Removing one key leaves the others alone: s falls back to the given default while i
        // still reads 7.
        SharePreferenceUtil.removeKey("file_user_data", "s");
        assertEquals("gone", SharePreferenceUtil.getString("file_user_data", "s", "gone"));
        assertEquals(7, SharePreferenceUtil.getInt("file_user_data", "i", 0));
    }

    @Test
    public void channelFromApkThenManifestThenDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no channel in the APK and no meta-data: the default
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = null;
        resetChannelCache();
        assertEquals("no_sign", AppBoxChannelUtils.getChannelName(app));

        // the manifest's BUGLY_APP_CHANNEL
        android.os.Bundle meta = new android.os.Bundle();
        meta.putString(BaseConstants.APP_CHANNEL, "market_a");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        resetChannelCache();
        assertEquals("market_a", AppBoxChannelUtils.getChannelName(app));

        // the channel the packaging step wrote into the APK wins
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.setComment("channel=huawei_01");
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        resetChannelCache();
        assertEquals("huawei_01", AppBoxChannelUtils.getChannelName(app));
        // cached from now on
        app.getApplicationInfo().sourceDir = "/nonexistent.apk";
        // The path now points at no file, so the same answer can only come from the cached value.
        assertEquals("huawei_01", AppBoxChannelUtils.getChannelName(app));
    }

    /**
     * Sets the private static channelName back to DEFAULT_CHANNEL by reflection, so the next
     * getChannelName looks the channel up again instead of returning the cached value.
     */
    private static void resetChannelCache() throws Exception {
        Field f = AppBoxChannelUtils.class.getDeclaredField("channelName");
        f.setAccessible(true);
        f.set(null, AppBoxChannelUtils.DEFAULT_CHANNEL);
    }

    @Test
    public void toolsDatesPixelsMd5AndIntentText() throws Exception {
        // The expected date string holds only in UTC, so the default time zone is fixed first;
        // this changes the JVM default for any later test too.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        assertEquals("20240301", BasicToolUtil.dateFormat(1709251200000L));
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Both directions scale by the display density, so the expected values come from it: 10 dp
        // gives round(10 × density) px, and 10 × density px gives back 10.
        assertEquals(Math.round(10 * density), BasicToolUtil.getdip2px(RuntimeEnvironment.getApplication(), 10));
        assertEquals(10, BasicToolUtil.px2dip(RuntimeEnvironment.getApplication(), 10 * density));

        File f = File.createTempFile("md5", ".txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("abc".getBytes(StandardCharsets.UTF_8));
        }
        // The well-known MD5 of the bytes "abc" as lowercase hex; passing the directory gives
        // null.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BasicToolUtil.getFileMD5(f));
        assertNull(BasicToolUtil.getFileMD5(f.getParentFile()));

        Intent intent = new Intent("start_home", Uri.parse("app://home"));
        intent.addCategory("c1");
        intent.setPackage("com.galmevik.wscnw");
        // The text lists action, categories, data and package in that order, and an intent with no
        // type gets no typ part.
        String text = IntentUtils.intentToString(intent);
        assertTrue(text, text.startsWith("Intent { act = start_home, cat = [c1] dat = app://home, pkg = com.galmevik.wscnw,"));
        assertFalse(text.contains("typ ="));
    }
}
