/*
 * Looks up and keeps the child views of one inflated ad layout, grouped as a video cover and
 * player, a detail panel, a completion panel and a promotion card. The constructor resolves every
 * view by resource id once, so binding code can use the public fields without repeated lookups.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

public final class AdViewHolder2 {

    // 视频播放器
    public ImageView coverImage;
    public DrawVideoPlayer videoPlayer;

    // 详情模板
    public LinearLayout detailLayout;
    public CircleImageView detailIcon;
    public TextView detailTitle;
    public TextView detailDesc;
    public TextView detailAction;

    // 完成面板
    public RelativeLayout completionLayout;
    public TextView completionAction;

    // 推广模板
    public RelativeLayout cardLayout;
    public ImageView cardAppIcon;
    public TextView cardAppName;
    public TextView cardAppDesc;
    public TextView cardAction;
    public ImageView cardClose;

    /**
     * Each cast assumes the layout gives that id the matching view type; a mismatch throws
     * ClassCastException here, while an id absent from the layout leaves its field null.
     */
    public AdViewHolder2(View v) {
        // 视频播放器
        coverImage = (ImageView) v.findViewById(R.id.video_cover);
        // Cast to the SDK's own player class, so the layout must declare this id with that class.
        videoPlayer = (DrawVideoPlayer) v.findViewById(R.id.video_player);

        // 详情模板
        detailLayout = (LinearLayout) v.findViewById(R.id.detail);
        detailIcon = (CircleImageView) v.findViewById(R.id.detail_icon);
        detailTitle = (TextView) v.findViewById(R.id.detail_title);
        detailDesc = (TextView) v.findViewById(R.id.detail_desc);
        detailAction = (TextView) v.findViewById(R.id.detail_action);

        // 完成面板
        completionLayout = (RelativeLayout) v.findViewById(R.id.completion);
        completionAction = (TextView) v.findViewById(R.id.completion_action);

        // 推广模板
        cardLayout = (RelativeLayout) v.findViewById(R.id.card);
        cardAppIcon = (ImageView) v.findViewById(R.id.card_app_icon);
        cardAppName = (TextView) v.findViewById(R.id.card_app_name);
        cardAppDesc = (TextView) v.findViewById(R.id.card_app_desc);
        cardAction = (TextView) v.findViewById(R.id.card_action);
        // The card views belong to the promotion template, which sits in the same layout as the
        // detail and completion panels.
        cardClose = (ImageView) v.findViewById(R.id.card_close);
    }
}
