/* Stand-in for the OPPO/HeyTap mobad SDK, not its code. */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
