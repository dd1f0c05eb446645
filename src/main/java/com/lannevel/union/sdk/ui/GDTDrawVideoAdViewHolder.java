package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the GDT draw video layout (DrawVideoAdImpl, listitem_gdt_ad_draw_video).
 * layout_container_ad is the root the ad is bound to (GDT's native ad container) and video_layout
 * GDT's media view. The info bar adInfoContainer holds the title part (layoutTitle) and the action
 * part (layoutAction); scene 0 shows the app card rl_ad_detail_card instead.
 */
public class GDTDrawVideoAdViewHolder {
    public FrameLayout layout_container_ad;
    public FrameLayout video_layout;
    public TextView ad_video_time;
    public RelativeLayout adInfoContainer;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ImageView iv_close;

    /**
     * Only looks views up. Both the info bar and the app card are found here and none is shown or
     * hidden, so which one is visible is up to the binding code.
     */
    public GDTDrawVideoAdViewHolder(View itemView) {
        // layout_container_ad and video_layout must be FrameLayouts and adInfoContainer a
        // RelativeLayout, or the typed assignments throw ClassCastException.
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
        adInfoContainer = itemView.findViewById(R.id.adInfoContainer);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = itemView.findViewById(R.id.ad_title);
        tv_ad_desc = itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = itemView.findViewById(R.id.ad_action);
        // Kept as a plain View, so any view type works for the card.
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        iv_close = itemView.findViewById(R.id.iv_close);
    }
}
