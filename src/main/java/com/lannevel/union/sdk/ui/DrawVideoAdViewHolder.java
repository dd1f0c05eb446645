package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of the TT draw video layout with the animated detail card (DrawVideoAdImpl,
 * listitem_ad_draw_video). The video plays in video_layout over the cover img_thumb; the detail
 * strip ll_ad_detail (head icon, nick name, description, action button) is replaced by the app
 * card rl_ad_detail_card once its animation ends.
 */
public class DrawVideoAdViewHolder {
    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public View ll_ad_detail;
    public ImageView iv_head_icon;
    public TextView user_nick_name;
    public TextView tv_desc;
    /**
     * The strip's action button; it goes when the card replaces the strip.
     */
    public Button btn_video_ad_action;
    /**
     * Typed as View, so only view-level calls such as visibility are available without a cast.
     */
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    public ImageView iv_close;
    public ProgressBar pb_ad;

    /**
     * Each view is looked up once here. An id the layout does not have leaves its field null
     * without an error.
     */
    public DrawVideoAdViewHolder(View itemView) {
        layout_container_ad = itemView.findViewById(R.id.layout_container_ad);
        video_layout = itemView.findViewById(R.id.video_layout);
        img_thumb = itemView.findViewById(R.id.img_thumb);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
        iv_head_icon = itemView.findViewById(R.id.iv_head_icon);
        user_nick_name = itemView.findViewById(R.id.user_nick_name);
        tv_desc = itemView.findViewById(R.id.tv_desc);
        btn_video_ad_action = itemView.findViewById(R.id.btn_video_ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = itemView.findViewById(R.id.iv_app_icon);
        tv_app_name = itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = itemView.findViewById(R.id.tv_video_ad_action);
        iv_close = itemView.findViewById(R.id.iv_close);
        pb_ad = itemView.findViewById(R.id.pb_ad);
    }
}
