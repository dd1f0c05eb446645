/* Stand-in for the PDD (amiibo) ad SDK, not its code: the request of one ad unit (nothing kept). */
package com.xunmeng.amiibo;

public class AdvertParam {
    public AdvertParam(String unitId, int width, int height, int count) {
    }
}
