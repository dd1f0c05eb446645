/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a self-rendered draw (vertical video) ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context) {
        super(context);
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
