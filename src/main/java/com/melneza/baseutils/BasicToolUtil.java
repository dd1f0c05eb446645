/*
 * A set of unrelated static helpers: an eight-digit date stamp, a one-shot HTTP download into a
 * file, an MD5 hex digest of a file, and a navigation-bar height measured through reflection. It
 * also has two checks on the front running task, a click debounce, and dp, px and sp conversions.
 * Only isFastClick keeps state, in lastClickTime. Every other method works from its arguments
 * alone, so no call order is needed.
 */
package com.melneza.baseutils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BasicToolUtil {

    public static String dateFormat(long timestamp) {
        // A new formatter is made on each call, so concurrent callers never share one
        // SimpleDateFormat. It gives year, month and day as eight digits in the default time zone.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(timestamp));
    }

    /**
     * 下载
     */
    public static boolean download(String url, String savePath) {
        boolean result = false;

        File file = new File(savePath);

        // If a file already exists at savePath it is left alone, and the method returns false
        // without touching the network.
        if (!file.exists()) {
            String filePath = file.toString();

            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) new URL(url)
                        .openConnection();
                urlConn.setConnectTimeout(5000);
                urlConn.connect();
                // getContentLength gives -1 when the server sends no length, and the success check
                // below accepts that case.
                int totalLength = urlConn.getContentLength();

                is = urlConn.getInputStream();
                bis = new BufferedInputStream(is);

                fos = new FileOutputStream(new File(filePath));
                byte[] buffer = new byte[1024];
                int readLen = 0;

                int readTotal = 0;

                int percent = 0;
                int temp = 0;

                while (-1 != (readLen = bis.read(buffer))) {
                    fos.write(buffer, 0, readLen);
                    readTotal = readTotal + readLen;

                    // temp counts progress in fifths, e.g. 3,000 of 10,000 bytes gives 15,000 /
                    // 10,000 = 1.
                    temp = (readTotal * 5) / totalLength;

                    if (percent != temp) {
                        percent = temp;
                    }
                }

                // Only a complete download counts as success
                if (totalLength < 0 || readTotal == totalLength) {
                    result = true;
                }
            } catch (Exception e) {
                LogOut.trace("Error while download file " + url, e);
            } finally {
                // Each close has its own try, so one failing close does not skip the later closes,
                // the delete or the disconnect.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogOut.trace("Error while closing inputstream");
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        LogOut.trace("Error while closing bis");
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        LogOut.trace("Error while closing fos");
                    }
                }
                // A short read or an exception deletes the partial file, so the next call is not
                // stopped by the existing-file check and can download again.
                if (!result) {
                    file.delete();
                }

                if (urlConn != null) {
                    try {
                        urlConn.disconnect();

                    } catch (Exception ignore) {
                        LogOut.trace("Error while disconnect HttpURLConnection");
                    }
                }

            }
        }

        return result;
    }

    /**
     * 文件MD5校验
     */
    public static String getFileMD5(File file) {
        // Directories and missing files give null, and so does any read or digest error below.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest a positive number, and toString(16) drops leading zero digits,
        // so the result can be shorter than 32 characters, e.g. a digest whose first byte is 0x0a
        // starts with "a".
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getVirtualBarHeight(Context context) {
        int vh = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics is reached through reflection; if it cannot be found or invoked, the
        // exception is printed and 0 is returned.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The full physical height minus the height getHeight reports for app content, e.g.
            // 2340 - 2210 = 130 px.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    public static boolean isActivityAtTop(Context context) {

        boolean isActivityAtTop = false;

        if (context == null) {
            return isActivityAtTop;
        }

        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the single most recent task visible to the
            // caller.
            List<RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
            // A null list counts as at top, while an empty list, or any exception such as a null
            // topActivity, leaves the result false.
            if (task == null) {
                return true;
            }
            for (RunningTaskInfo info : task) {
                String pkgName = info.topActivity.getPackageName();
                // Compares the package of that task's top activity with the caller's own package.
                if (context.getPackageName().equals(pkgName)) {
                    isActivityAtTop = true;
                    break;
                } else {
                    isActivityAtTop = false;
                }
            }
        } catch (Exception e) {

        }

        return isActivityAtTop;
    }

    public static boolean isActivityShowing(Context context, String classname) {

        boolean isActivityShowing = false;

        if (context == null) {
            return isActivityShowing;
        }

        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningTaskInfo> task = mActivityManager.getRunningTasks(1);
            if (task == null) {
                return true;
            }
            for (RunningTaskInfo info : task) {
                // Here pkgName holds the top activity's fully qualified class name, which
                // StringUtil.isEquals compares with classname; a null list gives true and an
                // exception gives false, as in isActivityAtTop.
                String pkgName = info.topActivity.getClassName();
                if (StringUtil.isEquals(classname, pkgName)) {
                    isActivityShowing = true;
                    break;
                } else {
                    isActivityShowing = false;
                }
            }
        } catch (Exception e) {

        }

        return isActivityShowing;
    }

    /**
     * Time of the last click that got through; only isFastClick reads or writes it.
     */
    private static long lastClickTime = 0;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click less than 800 ms after the last accepted one returns true and leaves
        // lastClickTime as it is, e.g. accepted at 1000, taps at 1500 and 1700 are fast, and a tap
        // at 1800 is accepted. A zero or negative gap is treated as a normal click.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 将dp转换为与之相等的px
     */
    public static int getdip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number, e.g.
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip 或者 dp值，保证尺寸大小不变
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding, e.g. 100 px at density 3 gives 33.33 + 0.5, truncated to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 将px值转换为sp值，保证文字大小不变
     */
    public static float sp2px(Context context, float spValues) {
        // scaledDensity includes the user's font-size setting. The product converts sp to px with
        // no rounding, e.g. 14 sp at 3.3 gives 46.2.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (spValues * fontScale);
    }
}
