package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The countdown label of a KS draw video (DrawVideoAdImpl's scene-1 countdown).
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View itemView) {
        // Null if the inflated layout has no ad_video_time view.
        ad_video_time = itemView.findViewById(R.id.ad_video_time);
    }
}
