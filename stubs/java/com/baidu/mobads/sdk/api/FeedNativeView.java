/* Stand-in for the Baidu mobads SDK, not its code: the SDK's view of a native feed ad, a plain view. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import standin.NetworkStandIns;

public class FeedNativeView extends FrameLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse response) {
        removeAllViews();
        addView(NetworkStandIns.plainView(getContext(), BaiduStandIn.NETWORK));
    }
}
