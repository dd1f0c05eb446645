package com.lannevel.adx.sdk;

/**
 * The main ad config arrived (with its two slot ids, sid_n and sid_f) or did not.
 */
public interface ConfigBackListener {
    void onSuccess(long sidN, long sidF);

    /**
     * No config arrived, so no slot ids are given.
     */
    void onFailed();
}
