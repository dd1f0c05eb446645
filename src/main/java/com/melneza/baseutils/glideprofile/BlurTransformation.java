/*
 * Glide bitmap transformation that blurs a copy of each image through RSBlur with a fixed radius
 * of 25.
 */
package com.melneza.baseutils.glideprofile;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 功能说明: Glide 的毛玻璃处理, 由 RSBlur 实现
 **/
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.melneza.baseutils.glideprofile.BlurTransformation";
    private static final int RADIUS = 25;
    private final Context context;

    public BlurTransformation(Context context) {
        // Keeps the application context, so the transformation holds on to no activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Copied into a mutable ARGB_8888 bitmap, so the source bitmap is left untouched.
        Bitmap bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        return RSBlur.blur(context, bitmap, RADIUS);
    }

    @Override
    public boolean equals(Object o) {
        // With the radius and ID fixed, every instance is equal; this matches hashCode and the
        // disk cache key, so Glide shares cached results between instances.
        return o instanceof BlurTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
    }
}
