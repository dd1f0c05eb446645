/*
 * Static facade over the shared DeviceInfo singleton that reports device, app, storage and
 * user-agent details as strings. Most getters call DeviceInfo.getInstance() first, even when they
 * then read only Build fields, so the singleton exists before any value is returned. setContext
 * must have stored a Context in DeviceInfo.context before getIMEI or getPackageName run. getIMEI
 * reads the phone identifier at most once until resetStatus clears its flag, and hex2Bytes and the
 * user-agent helpers serve the signing code in AesUtils.
 */
package com.g.is;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.File;
import java.util.UUID;

import common.base.util.DeviceInfo;

public class AConfig {

    /**
     * Returns the Android ID held by DeviceInfo, the same value getANDROIDID gives.
     */
    public static String getChannel() {
        return DeviceInfo.getInstance().androidId;
    }

    /**
     * Each call makes a fresh random UUID with its dashes removed, so the result is 32 hex
     * characters and is different on every call.
     */
    public static String getUUID() {
        DeviceInfo.getInstance();
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    public static int getClientVersionCode() {
        return DeviceInfo.getInstance().clientVersionCode;
    }

    public static String getClientVersion() {
        return DeviceInfo.getInstance().clientVersion;
    }

    /**
     * Keeps the placeholder when reading deviceId throws, for example when DeviceInfo holds null
     * there.
     */
    public static String getDeviceID() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String deviceId = "device_id_not_init";
        try {
            Log.d("AConfigImp", "deviceID " + deviceInfo.deviceId);
            deviceId = deviceInfo.deviceId.toString();
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String getSystemModel() {
        DeviceInfo.getInstance();
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        DeviceInfo.getInstance();
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        DeviceInfo.getInstance();
        return Build.BRAND;
    }

    public static String getANDROIDID() {
        return DeviceInfo.getInstance().androidId;
    }

    /**
     * Returns the cached IMEI, reading it from TelephonyManager only when READ_PHONE_STATE is
     * granted, nothing is cached yet and no earlier read was attempted; any failure is printed and
     * the current cached value, possibly null, is returned.
     */
    public static String getIMEI() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        try {
            PackageManager packageManager = DeviceInfo.context.getPackageManager();
            Context context = DeviceInfo.context;
            String packageName;
            try {
                // If the package lookup fails, an empty package name is passed to checkPermission
                // instead.
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageName = "";
            }
            // 有权限且尚未读取过时才读取一次
            if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_GRANTED
                    && TextUtils.isEmpty(deviceInfo.imei) && !deviceInfo.imeiRequested) {
                // The flag is set before the read, so a read that returns null or throws is not
                // retried until resetStatus clears it.
                deviceInfo.imeiRequested = true;
                deviceInfo.imei = ((TelephonyManager) DeviceInfo.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo.imei;
    }

    public static String getMAC() {
        DeviceInfo.getInstance();
        return "";
    }

    public static String getLocalMac() {
        DeviceInfo.getInstance();
        return "unknow";
    }

    public static String getPackageName() {
        DeviceInfo.getInstance();
        return DeviceInfo.context.getPackageName();
    }

    public static String getDeviceManufacturer() {
        DeviceInfo.getInstance();
        return Build.MANUFACTURER;
    }

    /**
     * Maps the SIM operator code by prefix to a short tag: "46001..." or "46006..." gives "lt",
     * "46003..." gives "dx", the three listed codes before that give "yd"; a null or unmatched
     * code gives "".
     */
    public static String getOperator() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String operator = "";
        if (deviceInfo.simOperator != null) {
            if (deviceInfo.simOperator.startsWith("46000") || deviceInfo.simOperator.startsWith("46002")
                    || deviceInfo.simOperator.startsWith("46007")) {
                operator = "yd";
            } else if (deviceInfo.simOperator.startsWith("46001") || deviceInfo.simOperator.startsWith("46006")) {
                operator = "lt";
            } else if (deviceInfo.simOperator.startsWith("46003")) {
                operator = "dx";
            }
        }
        return operator;
    }

    public static String getSerial() {
        DeviceInfo.getInstance();
        return "unknow";
    }

    public static String getTotalRam() {
        return DeviceInfo.getInstance().totalRam;
    }

    public static String getCpuInfo() {
        return DeviceInfo.getInstance().cpuInfo;
    }

    public static String getCpuCoreNum() {
        return DeviceInfo.getInstance().cpuCoreNum;
    }

    public static String getDisplayMetrics() {
        return DeviceInfo.getInstance().displayMetrics;
    }

    /**
     * Adds the total size of the data partition to that of external storage when it is available,
     * then formats the sum; for example 1,000 blocks of 4096 bytes with no external storage gives
     * 4,096,000 bytes before formatting. StatFs errors here reach the caller.
     */
    public static String getTotalMemorySize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long internalTotal = statFs.getBlockCountLong() * blockSize;
        long externalTotal;
        if (DeviceInfo.isExternalStorageAvailable()) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            StatFs externalStatFs = new StatFs(externalStorageDirectory.getPath());
            long externalBlockSize = externalStatFs.getBlockSizeLong();
            externalTotal = externalStatFs.getBlockCountLong() * externalBlockSize;
        } else {
            externalTotal = 0L;
        }
        return Formatter.formatFileSize(context, internalTotal + externalTotal);
    }

    /**
     * Same sum as getTotalMemorySize but over available blocks; any failure while reading StatFs
     * or formatting yields "".
     */
    public static String getTotalAvailableMemorySize(Context context) {
        long availableBlocks;
        long blockSize;
        long externalAvailable;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            availableBlocks = statFs.getAvailableBlocksLong();
            blockSize = statFs.getBlockSizeLong();
            if (DeviceInfo.isExternalStorageAvailable()) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs externalStatFs = new StatFs(externalStorageDirectory.getPath());
                externalAvailable = externalStatFs.getAvailableBlocksLong() * externalStatFs.getBlockSizeLong();
            } else {
                externalAvailable = 0L;
            }
        } catch (Exception e) {
            return "";
        }
        long totalAvailable = availableBlocks * blockSize + externalAvailable;
        try {
            return Formatter.formatFileSize(context, totalAvailable);
        } catch (Exception e) {
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        return getDefaultUserAgentString(context);
    }

    public static String getValidUA(Context context) {
        String userAgent = getUserAgent(context);
        try {
            StringBuffer buffer = new StringBuffer();
            int length = userAgent.length();
            for (int i = 0; i < length; i++) {
                char c = userAgent.charAt(i);
                // 非可打印 ASCII 字符转义为 \\uXXXX
                if (c > '\u001f' && c < '\u007f') {
                    buffer.append(c);
                } else {
                    buffer.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgent = buffer.toString();
        } catch (Exception e) {
        }
        return userAgent;
    }

    /**
     * Stores the Context that getIMEI and getPackageName read through DeviceInfo.
     */
    public static void setContext(Context context) {
        DeviceInfo.context = context;
    }

    public static boolean isExternalStorageAvailable() {
        return DeviceInfo.isExternalStorageAvailable();
    }
    /**
     * Converts a hex string to bytes, two characters per byte, so "1aF0" gives {0x1a, (byte)
     * 0xf0}; the input must have an even length, because the inner loop always reads two
     * characters.
     */
    public static byte[] hex2Bytes(String key) {
        byte[] bytes = new byte[key.length() / 2];
        char[] chars = key.toCharArray();
        int[] temp = new int[2];

        // 用来保存字符对应的整数
        for (int i = 0, j = 0; i < chars.length; ) {
            // 每次循环获取字符串中的两个字符
            for (int k = 0; k < 2; k++, i++) {
                if (chars[i] >= 97 && chars[i] <= 102) {
                    // 判断字符是否为a-f
                    temp[k] = chars[i] - 'a' + 10;
                } else if (chars[i] >= 65 && chars[i] <= 70) {
                    // 判断字符是否为A-F
                    temp[k] = chars[i] - 'A' + 10;
                } else if (chars[i] >= 48 && chars[i] <= 57) {
                    // 判断字符是否为0-9
                    temp[k] = chars[i] - '0';
                }
            }
            // 将两个字符组合的结果转码为字节型二进制
            temp[0] = (temp[0] & 0xf) << 4;
            temp[1] = (temp[1] & 0xf);
            // The first character gives the high nibble and the second the low one: 'a' and '5'
            // give (10 << 4) | 5 = 0xa5.
            bytes[j] = (byte) (temp[0] | temp[1]);
            j++;
        }
        return bytes;
    }

    /**
     * WebSettings.getDefaultUserAgent needs API level 17, so it sits behind the annotated wrapper;
     * if the call throws, a fixed desktop browser string is returned.
     */
    public static String getDefaultUserAgentString(Context context) {
        try {
            return NewApiWrapper.getDefaultUserAgent(context);
        } catch (Exception e) {
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static class NewApiWrapper {
        public static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }

    /**
     * Clears the attempted-read flag so the next getIMEI call may read the IMEI again when none is
     * cached.
     */
    public static void resetStatus(){
        DeviceInfo.getInstance().imeiRequested = false;
    }
}
