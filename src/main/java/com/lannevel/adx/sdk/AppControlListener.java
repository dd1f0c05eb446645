package com.lannevel.adx.sdk;

/**
 * Whether the server counts a package as active.
 */
public interface AppControlListener {
    void onSuccess(boolean isActive);

    /**
     * The check itself failed, so there is no answer on whether the package is active.
     */
    void onFailed();
}
