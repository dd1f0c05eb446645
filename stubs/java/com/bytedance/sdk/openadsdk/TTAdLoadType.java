/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a normal load or a preload. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
