/* Stand-in for the Noah ad SDK (com.elravo), not its code: the rivals' bids in a win or loss notice (nothing kept). */
package com.elravo.api;

public class BiddingInfoList {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder add(BiddingInfo info) {
            return this;
        }

        public BiddingInfoList build() {
            return new BiddingInfoList();
        }
    }
}
