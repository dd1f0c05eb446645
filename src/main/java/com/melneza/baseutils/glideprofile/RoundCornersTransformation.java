/*
 * Glide bitmap transformation that redraws an image with rounded corners, either all four or only
 * the top or bottom pair. The radius is fixed at construction. Together with the corner type it
 * goes into equals, hashCode and the disk cache key, so each setting is cached separately.
 */
package com.melneza.baseutils.glideprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.melneza.baseutils.BasicToolUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 功能说明: Glide 的圆角处理, 可选只圆上边或下边的角
 **/
public class RoundCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    private static final String ID = "com.melneza.baseutils.glideprofile.RoundCornersTransformation";
    private final int radius;
    private final CornerType cornerType;

    public RoundCornersTransformation(Context context, int radius, CornerType cornerType) {
        this.radius = BasicToolUtil.getdip2px(context, radius);
        // A null corner type means all corners.
        this.cornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The output keeps the source size; outWidth and outHeight are not used.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // square off the corners that stay sharp
        if (cornerType == CornerType.TOP) {
            // Repaints the lower half as a plain rectangle with the same shader, hiding the
            // rounded bottom corners; for a 200*100 image that rectangle runs from y 50 to 100.
            // This keeps the top curves whole only while the radius is at most half the height.
            canvas.drawRect(0, h / 2f, w, h, paint);
        } else if (cornerType == CornerType.BOTTOM) {
            canvas.drawRect(0, 0, w, h / 2f, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation && ((RoundCornersTransformation) o).radius == radius
                && ((RoundCornersTransformation) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // For example, radius 12 px with TOP adds 120 + 1 to the ID's hash.
        return ID.hashCode() + radius * 10 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + cornerType).getBytes(StandardCharsets.UTF_8));
    }
}
