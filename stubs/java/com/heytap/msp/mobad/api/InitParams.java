/* Stand-in for the OPPO/HeyTap mobad SDK, not its code: init settings (nothing kept). */
package com.heytap.msp.mobad.api;

public class InitParams {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int model) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
