/* Stand-in for the OPPO/HeyTap mobad SDK, not its code: load settings (nothing kept). */
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public static class Builder {
        public Builder setFetchTimeout(long timeoutMs) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
