/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: an express (template) ad for feed, banner, draw and
 * interstitial. render() answers render success with a plain view (getExpressAdView); once that view is on
 * screen it calls show (and for video, start and complete); a click on it calls click.
 * showInteractionExpressAd opens it as a plain full-screen dialog whose closing calls dismiss. dislike(...), or a long
 * click on the view, stands for the user picking a reason in the SDK's dislike dialog. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.NetworkStandIns;
import standin.StandInViews;

public class TTNativeExpressAd extends TtBiddingAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private ExpressVideoAdListener videoListener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    private View view;
    private boolean shown;

    TTNativeExpressAd(Context context, int price, float width, float height) {
        super(price);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    /** A landing-page ad (3), not a download (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    public int getInteractionType() {
        return 3;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislike = callback;
    }

    /** The user picks the reason at position in the dislike dialog. */
    public void dislike(int position, String reason) {
        if (dislike != null) {
            dislike.onShow();
            dislike.onSelected(position, reason, false);
        }
    }

    public View getExpressAdView() {
        if (view == null) {
            view = NetworkStandIns.plainView(StandInViews.context(context), "tt");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, getInteractionType());
                    }
                }
            });
            view.setOnLongClickListener(v -> {
                dislike(0, "不感兴趣");
                return true;
            });
            StandInViews.whenShown(view, new Runnable() {
                @Override
                public void run() {
                    shown();
                }
            });
        }
        return view;
    }

    /**
     * Never fails here; the real SDK may call onRenderFail instead.
     */
    public void render() {
        final View v = getExpressAdView();
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(v, width, height);
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        final ExpressAdInteractionListener l = listener;
        NetworkStandIns.showFullScreen(StandInViews.context(activity), "tt", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onAdClicked(v, getInteractionType());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (l instanceof AdInteractionListener) {
                    ((AdInteractionListener) l).onAdDismiss();
                }
            }
        });
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                shown();
            }
        });
    }

    public void destroy() {
    }

    private void shown() {
        if (shown) {
            return;
        }
        shown = true;
        NetworkStandIns.notice("tt", "show:express");
        if (listener != null) {
            listener.onAdShow(getExpressAdView(), getInteractionType());
        }
        // Only start and complete are sent here; load, progress and pause never are.
        if (videoListener != null) {
            videoListener.onVideoAdStartPlay();
            videoListener.onVideoAdComplete();
        }
    }
}
