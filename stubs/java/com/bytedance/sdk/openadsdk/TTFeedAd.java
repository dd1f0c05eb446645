/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a self-rendered feed ad with a video; once shown, the video
 * listener hears load, start and complete. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    private VideoAdListener videoListener;

    TTFeedAd(Context context) {
        super(context);
    }

    /** In seconds. */
    public double getVideoDuration() {
        // Fixed here; the real ad gives its own video's length.
        return 15.0;
    }

    public TTImage getVideoCoverImage() {
        return new TTImage("standin://tt/cover");
    }

    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    void shown() {
        if (videoListener != null) {
            videoListener.onVideoLoad(this);
            videoListener.onVideoAdStartPlay(this);
            videoListener.onVideoAdComplete(this);
        }
    }
}
