/* Stand-in for the GDT (Tencent YLH) ad SDK, not its code: a self-rendered ad. Its data are plain values made from "gdt"
 * (one image, not an app, not a video). bindAdToView calls exposed once the container is on screen and
 * clicked when a given view is clicked; bindMediaView puts a plain view in the media view, and startVideo
 * plays it through (start, completed). */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;

import java.util.ArrayList;
import java.util.List;

import standin.NetworkStandIns;
import standin.StandInViews;

public class NativeUnifiedADData {

    private final Context context;
    private final int price;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(Context context, int price) {
        this.context = context;
        this.price = price;
    }

    /**
     * Title, description, URLs and app fields are fixed values in this stub, where the real SDK
     * gives the loaded ad's data.
     */
    public String getTitle() {
        return "gdt title";
    }

    public String getDesc() {
        return "gdt description";
    }

    public String getIconUrl() {
        return "standin://gdt/icon";
    }

    public String getImgUrl() {
        return "standin://gdt/image";
    }

    public List<String> getImgList() {
        List<String> images = new ArrayList<>();
        images.add(getImgUrl());
        return images;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    /** 1: one image (AdPatternType.NATIVE_VIDEO is 2). */
    public int getAdPatternType() {
        return 1;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return new NativeUnifiedADAppMiitInfo();
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        bindAdToView(context, container, logoParams, clickViews, null);
    }

    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> creativeViews) {
        List<View> all = new ArrayList<>();
        if (clickViews != null) {
            all.addAll(clickViews);
        }
        if (creativeViews != null) {
            all.addAll(creativeViews);
        }
        for (View v : all) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
        StandInViews.whenShown(container, new Runnable() {
            @Override
            public void run() {
                NetworkStandIns.notice("gdt", "show:native");
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
        this.mediaListener = listener;
        mediaView.addView(NetworkStandIns.plainView(StandInViews.context(context), "gdt"));
    }

    public void startVideo() {
        final NativeADMediaListener l = mediaListener;
        // Start and completed fire back to back on the next main-looper turn, with no playback,
        // pause or progress events such as the real SDK gives.
        NetworkStandIns.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onVideoStart();
                    l.onVideoCompleted();
                }
            }
        });
    }

    /**
     * Both are empty here, while the real SDK resumes the video and releases the ad's resources.
     */
    public void resume() {
    }

    public void destroy() {
    }
}
