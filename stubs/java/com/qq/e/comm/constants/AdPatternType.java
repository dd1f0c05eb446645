/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: the ad pattern the app compares with. */
package com.qq.e.comm.constants;

public final class AdPatternType {

    public static final int NATIVE_VIDEO = 2;

    private AdPatternType() {
    }
}
