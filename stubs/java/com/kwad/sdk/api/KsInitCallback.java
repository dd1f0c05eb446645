/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the start callback. */
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String message);
}
