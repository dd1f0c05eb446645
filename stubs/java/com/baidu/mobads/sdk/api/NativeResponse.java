/* Stand-in for the Baidu mobads SDK, not its code: one native feed ad's data (see XAdNativeResponse). */
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

public interface NativeResponse {
    interface AdDislikeListener {
        void onDislikeClick();
    }

    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getMultiPicUrls();

    String getIconUrl();

    String getBaiduLogoUrl();

    int getAdActionType();

    void recordImpression(View view);

    void handleClick(View view);

    String getECPMLevel();

    void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener);
}
