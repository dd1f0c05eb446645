/* Stand-in for the Noah ad SDK (com.elravo), not its code: one rival's bid in a win or loss notice (nothing kept). */
package com.elravo.api;

public class BiddingInfo {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAdnName(String adnName) {
            return this;
        }

        public Builder setPrice(int price) {
            return this;
        }

        public Builder setBidType(String bidType) {
            return this;
        }

        public Builder setResult(String result) {
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo();
        }
    }
}
