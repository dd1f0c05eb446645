package com.lannevel.adx.sdk.base;

/**
 * Layout switches for the native ads the union SDK renders.
 */
public class AdConstant {
    /**
     * Both are false until set; being static, one value covers every native ad in the process.
     */
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
