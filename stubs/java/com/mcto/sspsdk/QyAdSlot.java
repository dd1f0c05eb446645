/* Stand-in for the iQiyi ad SDK (sspsdk), not its code: the ad unit a load asks for. */
package com.mcto.sspsdk;

public class QyAdSlot {
    final String codeId;

    QyAdSlot(String codeId) {
        this.codeId = codeId;
    }

    public static Builder newQyAdSlot() {
        return new Builder();
    }

    public static Builder newQyAwardAdSlot() {
        return new Builder();
    }

    public static class Builder {
        private String codeId;

        public Builder codeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder rewardVideoAdOrientation(int orientation) {
            return this;
        }

        public QyAdSlot build() {
            return new QyAdSlot(codeId);
        }
    }
}
