/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: a self-rendered ad. Its data are plain values made from "tt"
 * (one large image). registerViewForInteraction calls show once the container is on screen, and click or
 * creative click when one of the given views is clicked. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;
import standin.StandInViews;

/**
 * The SDK returns each ad's own server data and logo; here the text, images and a gray 16 by 16
 * logo are the same for every ad.
 */
public class TTNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    final Context context;

    TTNativeAd(Context context) {
        this.context = StandInViews.context(context);
    }

    public String getTitle() {
        return "tt title";
    }

    public String getDescription() {
        return "tt description";
    }

    public String getButtonText() {
        return "tt button";
    }

    public TTImage getIcon() {
        return new TTImage("standin://tt/icon");
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage("standin://tt/image"));
        return images;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public View getAdView() {
        return NetworkStandIns.plainView(context, "tt");
    }

    /** A landing-page ad (3), not a download (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    public int getInteractionType() {
        return 3;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (listener != null) {
                            listener.onAdClicked(clicked, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (listener != null) {
                            listener.onAdCreativeClick(clicked, TTNativeAd.this);
                        }
                    }
                });
            }
        }
        StandInViews.whenShown(container, new Runnable() {
            @Override
            public void run() {
                NetworkStandIns.notice("tt", "show:native");
                if (listener != null) {
                    listener.onAdShow(TTNativeAd.this);
                }
                shown();
            }
        });
    }

    /** After show; a video ad plays here. */
    void shown() {
    }

    /**
     * The listener is dropped, so download progress is never reported.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * destroy frees nothing here, unlike the SDK's, which releases the ad's resources.
     */
    public void destroy() {
    }
}
