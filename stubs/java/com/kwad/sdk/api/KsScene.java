/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a load request; it keeps the position id, count and reward extra data. */
package com.kwad.sdk.api;

import java.util.Map;

public class KsScene {

    private final long posId;
    private int adNum;
    private Map<String, String> rewardCallbackExtraData;

    KsScene(long posId) {
        this.posId = posId;
    }

    public long getPosId() {
        return posId;
    }

    public Map<String, String> getRewardCallbackExtraData() {
        return rewardCallbackExtraData;
    }

    /** The number of ads asked for, 1 when none was given. */
    int count() {
        return adNum > 0 ? adNum : 1;
    }

    public static class Builder {

        private final KsScene scene;

        public Builder(long posId) {
            scene = new KsScene(posId);
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder rewardCallbackExtraData(Map<String, String> data) {
            scene.rewardCallbackExtraData = data;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
