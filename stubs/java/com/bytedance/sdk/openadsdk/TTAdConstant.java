/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the constants the app reads. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }

    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
