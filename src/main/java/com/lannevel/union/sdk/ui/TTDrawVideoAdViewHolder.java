package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the TT draw video layout for scenes 1 to 3 (DrawVideoAdImpl,
 * listitem_tt_ad_draw_video): the video in video_layout over the cover img_thumb, and the info
 * bar adInfoContainer with its title part (layoutTitle) and action part (layoutAction).
 */
public class TTDrawVideoAdViewHolder {
    /**
     * Typed as ViewGroup, so any container type may carry these two ids.
     */
    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public TextView ad_video_time;
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;

    /**
     * A field is null where the layout lacks its id. adInfoContainer must be a RelativeLayout and
     * img_thumb an ImageView, or the typed assignment throws ClassCastException.
     */
    public TTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = itemView.findViewById(R.id.ad_title);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = itemView.findViewById(R.id.ad_action);
    }
}
