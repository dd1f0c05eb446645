/*
 * Plain Glide CircleCrop; the constructor takes a context and ignores it.
 */
package com.melneza.baseutils.glideprofile;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 功能说明: Glide 的圆形图片处理
 **/
public class GlideCircleTransform extends CircleCrop {

    public GlideCircleTransform(Context context) {
    }
}
