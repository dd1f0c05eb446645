/* Stand-in for the Meiqia customer-chat SDK, not its code: the answer to its init. */
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
