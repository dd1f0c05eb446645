/*
 * Rounds the corners of Glide-loaded bitmaps with a radius fixed at construction. transform passes
 * each bitmap to roundCrop, which paints it through a shader into a same-sized pooled bitmap, and
 * updateDiskCacheKey mixes the ID and radius into the disk cache key.
 */
package com.melneza.baseutils.glideprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.melneza.baseutils.BasicToolUtil;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 功能说明: Glide 的圆角图片处理
 **/
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.lannevel.box.utils.glideprofile.GlideRoundTransform";
    /**
     * Corner radius in pixels, held per instance.
     */
    private float radius = 10f;
    private static String STRING_CHARSET_NAME = "UTF-8";
    private static Charset CHARSET = Charset.forName(STRING_CHARSET_NAME);
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param dp      圆角，默认是 4dp
     */
    public GlideRoundTransform(Context context, int dp) {
        // The radius is stored as whatever getdip2px returns for dp, and it stays fixed for this
        // instance.
        radius = BasicToolUtil.getdip2px(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used, so the result always has the source's size.
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;
        // A pooled ARGB_8888 bitmap of the source size is reused when one exists, with a fresh
        // allocation below as the fallback; its alpha channel keeps the cut-off corners
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP tiling maps each source pixel to the same position, so the round rect below is
        // filled with the image itself.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // With a 100x100 source and radius 10, each corner loses a quarter circle of radius 10 px.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public int hashCode() {
        return 1275368894;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Disk cache key holds the ID and the radius, so each radius gets its own cached bitmap.
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
