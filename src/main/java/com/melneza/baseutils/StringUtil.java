/*
 * Null-tolerant string checks through TextUtils: null and "" both count as empty, and two nulls
 * are equal.
 */
package com.melneza.baseutils;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEquals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
