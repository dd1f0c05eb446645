/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the dislike callback type. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onCancel();

        default void onShow() {
        }

        default void onRefuse() {
        }
    }
}
