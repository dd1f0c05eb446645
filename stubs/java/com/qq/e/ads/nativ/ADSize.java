/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: an express ad size (-1 full width, -2 auto height); the stand-in
 * does not use it. */
package com.qq.e.ads.nativ;

public class ADSize {

    public ADSize(int width, int height) {
    }
}
