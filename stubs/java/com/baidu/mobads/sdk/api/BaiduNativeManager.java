/*
 * Stand-in for the Baidu mobads SDK, not its code: feed loads answer as standin.NetworkStandIns
 * says for "baidu", with one ad (no count is asked for); no fill comes as onNoAd, an error as
 * onNativeFail.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import standin.NetworkStandIns;

public class BaiduNativeManager {
    private final Context context;

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNoAd(int code, String message, NativeResponse response);

        void onNativeFail(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNoAd(int code, String message, ExpressResponse response);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    /**
     * The ad place id and the request parameters are ignored here, so every placement gets the
     * same answer; the SDK requests ads for the given placement.
     */
    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(BaiduStandIn.NETWORK)) {
                case FILL:
                    listener.onNativeLoad(Collections.<NativeResponse>singletonList(new XAdNativeResponse()));
                    break;
                case NO_FILL:
                    listener.onNoAd(NetworkStandIns.NO_FILL_CODE, "no fill", null);
                    break;
                default:
                    listener.onNativeFail(NetworkStandIns.ERROR_CODE, "error", null);
            }
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        NetworkStandIns.post(() -> {
            switch (NetworkStandIns.answer(BaiduStandIn.NETWORK)) {
                case FILL:
                    listener.onNativeLoad(Collections.singletonList(new ExpressResponse(context)));
                    break;
                case NO_FILL:
                    listener.onNoAd(NetworkStandIns.NO_FILL_CODE, "no fill", null);
                    break;
                default:
                    listener.onNativeFail(NetworkStandIns.ERROR_CODE, "error", null);
            }
        });
    }
}
