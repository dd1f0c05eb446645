/* Stand-in for the Huawei HMS ads SDK, not its code: an empty request parameter. */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
