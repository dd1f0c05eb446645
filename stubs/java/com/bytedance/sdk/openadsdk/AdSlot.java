/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a load request; it keeps the code id, media extra, count and express size. */
package com.bytedance.sdk.openadsdk;

/**
 * The SDK's slot sends its builder values with the request; this stub drops the deep-link, load
 * type, image size, orientation, user id and ext values.
 */
public class AdSlot {

    private String codeId;
    private String mediaExtra;
    private int adCount;
    float expressWidth;
    float expressHeight;

    AdSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    /** The number of ads asked for, 1 when none was given. */
    int count() {
        return adCount > 0 ? adCount : 1;
    }

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setExt(String ext) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
