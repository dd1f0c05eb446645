/*
 * Loads a generated two-colour PNG into 100×100 image views through ImageLoaderUtil's plain,
 * rounded, circle and blurred paths. It then checks pixels of the bitmap each view ends up
 * showing. Native graphics mode makes Bitmap pixels real on the host. shown() runs the main looper
 * until the view holds a BitmapDrawable.
 */
package com.melneza.baseutils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.melneza.baseutils.glideprofile.RoundCornersTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderUtilTest {

    /** A 100x100 picture: left half red, right half blue. */
    private static String imageFile() throws Exception {
        // PNG is lossless, so the red and blue read back exactly and can be compared with Color
        // constants.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
            }
        }
        File f = File.createTempFile("img", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Polls up to 200 times, 20 ms apart (about four seconds), idling the main looper each time so
     * results the loader posts reach the view.
     */
    private static Bitmap shown(ImageView v) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable d = v.getDrawable();
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no image shown");
    }

    /**
     * Measured and laid out at 100×100 so the view has a fixed size matching the picture.
     */
    private static ImageView view() {
        ImageView v = new ImageView(RuntimeEnvironment.getApplication());
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 100);
        return v;
    }

    @Test
    public void loadsPlainRoundedCircleAndBlurred() throws Exception {
        String file = imageFile();

        ImageView plain = view();
        ImageLoaderUtil.loadNoCacheImg(plain, file, 0);
        Bitmap p = shown(plain);
        // The plain load keeps the picture's colours at its corners: red on the left, blue on the
        // right.
        assertEquals(Color.RED, p.getPixel(1, 1));
        assertEquals(Color.BLUE, p.getPixel(98, 98));

        ImageView round = view();
        ImageLoaderUtil.loadRoundImg(round, file, 20, 0);
        Bitmap r = shown(round);
        // With a radius of 20 the corner pixel is fully transparent, while (5, 50), mid-height
        // near the left edge, stays red.
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));
        assertEquals(Color.RED, r.getPixel(5, 50));

        ImageView circle = view();
        ImageLoaderUtil.loadCircleImg(circle, file, 0);
        Bitmap c = shown(circle);
        // The circle makes the corner region transparent; a point 10 px inside the right edge at
        // mid-height is still blue.
        assertEquals(0, Color.alpha(c.getPixel(2, 2)));
        assertEquals(Color.BLUE, c.getPixel(c.getWidth() - 10, c.getHeight() / 2));

        // RenderScript computes nothing on the host, so the blur's pixels are not checked here;
        // the chain blur, crop, corners runs and rounds only the top corners
        ImageView blurred = view();
        ImageLoaderUtil.loadBlurImg(blurred, file, 0, 10, null, RoundCornersTransformation.CornerType.TOP);
        Bitmap b = shown(blurred);
        // Only the top corners are rounded: the top-left pixel is transparent and the bottom-left
        // one fully opaque.
        assertEquals(0, Color.alpha(b.getPixel(0, 0)));
        assertEquals(255, Color.alpha(b.getPixel(0, b.getHeight() - 1)));
    }
}
