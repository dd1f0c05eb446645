/* Stand-in for the KS (Kuaishou) ad SDK, not its code: a feed (template) ad. getFeedView gives a plain view; once it is on
 * screen the listener hears show, and a click on it calls clicked. */
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.NetworkStandIns;
import standin.StandInViews;

public class KsFeedAd extends KsBiddingAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderFailed(int code, String message);

        void onAdRenderSuccess(View view);
    }

    private AdInteractionListener listener;
    private View view;

    KsFeedAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = NetworkStandIns.plainView(StandInViews.context(context), "ks");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
            StandInViews.whenShown(view, new Runnable() {
                @Override
                public void run() {
                    NetworkStandIns.notice("ks", "show:feed");
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            });
        }
        return view;
    }
}
