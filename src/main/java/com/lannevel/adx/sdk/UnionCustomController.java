package com.lannevel.adx.sdk;

/**
 * Hooks the app may override; each does nothing by default.
 */
public abstract class UnionCustomController {
    /** An ad network SDK finished its init. */
    public void onInitEnd(String sdkName) {
    }
}
