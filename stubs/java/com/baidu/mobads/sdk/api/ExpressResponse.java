/*
 * Stand-in for the Baidu mobads SDK, not its code: an express (template) feed ad; its view is a
 * plain view that reports exposure when attached to a window and clicks; render answers success.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.LinkedHashMap;

import standin.NetworkStandIns;

public class ExpressResponse {
    public interface ExpressInteractionListener {
        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String reason, int code);

        void onAdExposed();

        void onAdClick();

        void onAdUnionClick();
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        default void onADFunctionClick() {
        }
    }

    public interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    private final Context context;
    private View view;
    private ExpressInteractionListener interactionListener;

    ExpressResponse(Context context) {
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * The close, privacy and dislike listeners are dropped here, so this stub never calls them;
     * the SDK keeps them to call later.
     */
    public void setAdCloseListener(ExpressCloseListener listener) {
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public View getExpressAdView() {
        if (view == null) {
            view = NetworkStandIns.plainView(context, BaiduStandIn.NETWORK);
            view.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                private boolean exposed;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed && interactionListener != null) {
                        exposed = true;
                        interactionListener.onAdExposed();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void render() {
        final View v = getExpressAdView();
        // Render always succeeds here, reporting the view's current size, which is 0 by 0 before
        // layout; the SDK can report onAdRenderFail.
        NetworkStandIns.post(() -> {
            if (interactionListener != null) {
                interactionListener.onAdRenderSuccess(v, v.getWidth(), v.getHeight());
            }
        });
    }

    public boolean isAdAvailable() {
        return true;
    }

    public String getECPMLevel() {
        return BaiduStandIn.ecpmLevel();
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        BaiduStandIn.bidding(true, params, listener);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        BaiduStandIn.bidding(false, params, listener);
    }
}
