package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of a self-rendered feed ad (FeedAdImpl, listitem_ad_* layouts). Title, description and
 * action may be missing from a layout and are then null; every layout has the logo. The nested
 * holders add the image views of each layout kind.
 */
public class AdViewHolder {
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;
    public ImageView mLogo;

    /**
     * findViewById returns null for an id the layout lacks. Callers must null-check title,
     * description and action before use.
     */
    public AdViewHolder(View itemView) {
        mTitle = itemView.findViewById(R.id.ad_title);
        mDescription = itemView.findViewById(R.id.ad_desc);
        mAction = itemView.findViewById(R.id.ad_action);
        mLogo = itemView.findViewById(R.id.ad_logo);
    }

    /**
     * listitem_ad_large_pic and the four templates.
     */
    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View itemView) {
            super(itemView);
            // Null if a layout without ad_large_image is bound with this holder.
            mLargeImage = itemView.findViewById(R.id.ad_large_image);
        }
    }

    /**
     * listitem_ad_small_pic.
     */
    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View itemView) {
            super(itemView);
            mSmallImage = itemView.findViewById(R.id.ad_small_image);
        }
    }

    /**
     * listitem_ad_group_pic: three images side by side.
     */
    public static class GroupAdViewHolder extends AdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        /**
         * Each of the three is looked up separately; any id the layout lacks leaves that field
         * null.
         */
        public GroupAdViewHolder(View itemView) {
            super(itemView);
            mGroupImage1 = itemView.findViewById(R.id.ad_group_image1);
            mGroupImage2 = itemView.findViewById(R.id.ad_group_image2);
            mGroupImage3 = itemView.findViewById(R.id.ad_group_image3);
        }
    }
}
