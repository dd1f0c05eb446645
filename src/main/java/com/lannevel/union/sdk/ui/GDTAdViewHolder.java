package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * Views of a GDT self-rendered feed ad (FeedAdImpl, listitem_gdt_ad_* layouts). mContainer is
 * the root the ad is bound to (GDT's native ad container), mAdGroup the clickable ad area inside
 * it. Title, description and action may be missing from a layout and are then null. The nested
 * holders add the image views, or the media view the video plays in.
 */
public class GDTAdViewHolder {
    public FrameLayout mContainer;
    public View mAdGroup;
    public TextView mTitle;
    public TextView mDescription;
    public TextView mAction;

    /**
     * Every field is a plain findViewById, so any id missing from the inflated layout leaves its
     * field null, not only title, description and action.
     */
    public GDTAdViewHolder(View itemView) {
        // The view with id ad_container must be a FrameLayout, or this typed assignment throws
        // ClassCastException.
        mContainer = itemView.findViewById(R.id.ad_container);
        mAdGroup = itemView.findViewById(R.id.ad_group);
        mTitle = itemView.findViewById(R.id.ad_title);
        mDescription = itemView.findViewById(R.id.ad_desc);
        mAction = itemView.findViewById(R.id.ad_action);
    }

    /**
     * listitem_gdt_ad_large_pic and the four GDT templates.
     */
    public static class LargeAdViewHolder extends GDTAdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View itemView) {
            super(itemView);
            // Only large layouts have ad_large_image; this holder bound to another layout has a
            // null image.
            mLargeImage = itemView.findViewById(R.id.ad_large_image);
        }
    }

    /**
     * listitem_gdt_ad_small_pic.
     */
    public static class SmallAdViewHolder extends GDTAdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View itemView) {
            super(itemView);
            mSmallImage = itemView.findViewById(R.id.ad_small_image);
        }
    }

    /**
     * listitem_gdt_ad_group_pic.
     */
    public static class GroupAdViewHolder extends GDTAdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        public GroupAdViewHolder(View itemView) {
            super(itemView);
            // Each image is looked up on its own, so a layout with fewer of these ids leaves the
            // missing ones null.
            mGroupImage1 = itemView.findViewById(R.id.ad_group_image1);
            mGroupImage2 = itemView.findViewById(R.id.ad_group_image2);
            mGroupImage3 = itemView.findViewById(R.id.ad_group_image3);
        }
    }

    /**
     * listitem_gdt_ad_video: mVideo is GDT's media view.
     */
    public static class VideoAdViewHolder extends GDTAdViewHolder {
        public FrameLayout mVideo;

        public VideoAdViewHolder(View itemView) {
            super(itemView);
            // ad_media must be a FrameLayout, or this assignment throws ClassCastException.
            mVideo = itemView.findViewById(R.id.ad_media);
        }
    }
}
