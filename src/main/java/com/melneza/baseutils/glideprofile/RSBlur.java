/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur and returns the same bitmap object.
 * The RenderScript context is destroyed whether the blur succeeds or throws, and any throwable is
 * rethrown to the caller.
 */
package com.melneza.baseutils.glideprofile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 功能说明: Java层实现毛玻璃效果, android18版本实现
 **/
public class RSBlur {
    @TargetApi(18)
    public static Bitmap blur(Context context, Bitmap bitmap, int radius)
            throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation output = Allocation.createTyped(rs, input.getType());
            // U8_4 means four 8-bit channels per pixel, which matches an ARGB_8888 bitmap.
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blurScript.setInput(input);
            // RenderScript accepts radii greater than 0 and at most 25.
            blurScript.setRadius(radius);
            blurScript.forEach(output);
            // The blurred pixels are written back into the input bitmap, so the caller's bitmap is
            // overwritten and must be mutable.
            output.copyTo(bitmap);
        } catch (Throwable e) {
            if (rs != null) {
                rs.destroy();
            }
            throw e;
        }
        if (rs != null) {
            rs.destroy();
        }
        return bitmap;
    }
}
