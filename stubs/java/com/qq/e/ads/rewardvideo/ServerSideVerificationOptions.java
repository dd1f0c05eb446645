/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: server-side reward check options; the values are taken and not used. */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    ServerSideVerificationOptions() {
    }

    public static class Builder {

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
