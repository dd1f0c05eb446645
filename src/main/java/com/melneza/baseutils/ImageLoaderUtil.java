/*
 * Wraps Glide requests, made through the GlideApp entry point, that load URLs, resource ids and
 * drawables into ImageViews. Each helper uses a fixed mix of placeholder, disk-cache strategy and
 * shape transformation, such as rounded corners, circles or blur. Most helpers first check that
 * the view and its Context are non-null, logging and returning otherwise, then start one request
 * bound to the view's Context so Glide ties it to that lifecycle. Only the methods that go through
 * getUrl send the User-Agent header from GlobalConfig; the others pass the raw string. loadAdImage
 * blocks for a Bitmap, and loadVideoScreenshot runs two requests, one to size the view and one to
 * draw a chosen video frame.
 */
package com.melneza.baseutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melneza.baseutils.glideprofile.BlurTransformation;
import com.melneza.baseutils.glideprofile.GlideApp;
import com.melneza.baseutils.glideprofile.GlideCircleTransform;
import com.melneza.baseutils.glideprofile.GlideRoundTransform;
import com.melneza.baseutils.glideprofile.RoundCornersTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

public class ImageLoaderUtil {

    /**
     * Cancels any request Glide still holds for the view and releases its resource before showing
     * errorId, so a load that finishes late cannot overwrite the error image.
     */
    public static void clearImageView(ImageView v, int errorId) {
        if (v != null && v.getContext() != null) {
            GlideApp.with(v.getContext()).clear(v);
            v.setImageResource(errorId);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * Wraps the URL in a GlideUrl with a User-Agent header read from GlobalConfig at call time.
     * Empty or null input returns null, which Glide treats as a missing model and answers with the
     * request's fallback drawable, or its error drawable if no fallback is set.
     */
    public static GlideUrl getUrl(String url) {
        if (TextUtils.isEmpty(url)) { //TODO 加载默认图？
            return null;
        }

        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("User-Agent",
                GlobalConfig.instance().userAgent).build());
    }

    //加载广告
    public static Bitmap loadAdImage(Context context, String imageUrl) throws ExecutionException, InterruptedException {
        // Blocks the calling thread until Glide has fetched and decoded the image at a 500 by 500
        // target size. Glide refuses get() on the main thread, so this must run on a background
        // thread. ALL keeps both the downloaded bytes and the decoded result on disk, and a failed
        // load surfaces as the ExecutionException.
        return GlideApp.with(context).asBitmap()
                .load(getUrl(imageUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .submit(500, 500)
                .get();
    }

    //加载网络图片
    public static void loadCacheImg(ImageView v, String imageUrl) {
        // Returns with a log line when the view's Context is an Activity that is already
        // destroyed, because Glide throws if a request is started for a destroyed Activity. This
        // overload sets no placeholder or error image.
        if (v != null && v.getContext() != null) {
            if (v.getContext() instanceof Activity && ((Activity) (v.getContext())).isDestroyed()) {
                LogOut.debug("ImageLoaderUtil", "check v is destroyed");
            } else {
                GlideApp.with(v.getContext())
                        .load(getUrl(imageUrl))
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(v);
            }
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    //加载网络图片
    public static void loadCacheImg(ImageView v, String imageUrl, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // Uses one id for loading (placeholder), null model (fallback) and failure (error), so
            // an empty imageUrl, which getUrl turns into null, shows the placeholder. Unlike the
            // two-argument overload, it does not check for a destroyed Activity.
            GlideApp.with(v.getContext())
                    .load(getUrl(imageUrl))
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的图片--放大缩小图片
     *
     * @param v             View控对象
     * @param imageUrl      imageUrl
     * @param width         the desired width in pixels, or
     *                      {@link com.bumptech.glide.request.target.Target#SIZE_ORIGINAL}
     * @param height        the desired height in pixels
     * @param placeHolderId 占位图
     */
    public static void loadCacheImg(ImageView v, String imageUrl, int width, int height, int placeHolderId) {
        // Any width or height below 1 returns without logging and without touching the view, so
        // whatever the view showed before stays.
        if (width < 1 || height < 1) return;
        if (v != null && v.getContext() != null) {
            // Passes the raw string, so no User-Agent header is sent. override decodes at width by
            // height, and RESOURCE stores that resized result on disk rather than the original
            // bytes.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(placeHolderId)
                    .override(width, height)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的图片--圆角
     */
    public static void loadCacheRoundImg(ImageView v, String imageUrl, int radius, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // RoundedCorners cuts corners of radius pixels on the decoded bitmap. DATA stores only
            // the original bytes, so the rounding is redone whenever the image is decoded from
            // disk.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transforms(new RoundedCorners(radius))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载本地Drawable--圆角
     */
    public static void loadRoundImgLocal(ImageView v, Drawable drawable, int radius, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // Runs a Drawable the caller already holds through Glide only to apply RoundedCorners.
            // A null drawable triggers the fallback, which is placeHolderId.
            GlideApp.with(v.getContext())
                    .load(drawable)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transforms(new RoundedCorners(radius))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的圆形图片
     */
    public static void loadCircleImg(ImageView v, String imageUrl, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // GlideCircleTransform is built from the view's Context. RESOURCE stores the circular
            // result on disk, so later disk hits skip the transform.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new GlideCircleTransform(v.getContext()))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的圆角图片
     */
    public static void loadRoundImg(ImageView v, String imageUrl, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // GlideRoundTransform gets only the Context, so the corner radius comes from that
            // class and not from the caller; the overload below takes the radius explicitly.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new GlideRoundTransform(v.getContext()))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的圆角图片--圆角
     */
    public static void loadRoundImg(ImageView v, String imageUrl, int radius, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // CenterCrop is listed before RoundedCorners, so the corners are cut on the cropped
            // bitmap that fills the view. With the order swapped, the crop could trim the rounded
            // corners away.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .centerCrop()
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transforms(new CenterCrop(),new RoundedCorners(radius))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    //加载不缓存的网络图片
    public static void loadNoCacheImg(ImageView v, String imageUrl, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // skipMemoryCache together with DiskCacheStrategy.NONE makes every call fetch the URL
            // again, so new content at the same URL shows. The placeholder appears on each load
            // because there is no cached copy.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载不缓存的网络图片--放大缩小图片
     *
     * @param v             view控件
     * @param imageUrl      imageUrl
     * @param width         the desired width in pixels, or
     *                      {@link com.bumptech.glide.request.target.Target#SIZE_ORIGINAL}
     * @param height        the desired height in pixels
     * @param placeHolderId 占位图
     */
    public static void loadNoCacheImg(ImageView v, String imageUrl, int width, int height, int placeHolderId) {
        if (v != null && v.getContext() != null) {
            // Same uncached load, with the decode resized to width by height before it reaches the
            // view.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeHolderId)
                    .override(width, height)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载本地资源图片（如gif）
     */
    public static void loadGifImg(ImageView v, int resId) {
        if (v != null && v.getContext() != null) {
            // The int is read as a resource id. No asBitmap is forced, so Glide decodes an
            // animated GIF resource as an animated drawable. No placeholder or error image is set.
            GlideApp.with(v.getContext())
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的图片--裁剪
     */
    public static void loadImgFortransform(ImageView v, String imageUrl, int placeHolderId, int radius, BitmapTransformation transformation) {
        if (v != null && v.getContext() != null) {
            // A null transformation is replaced by CenterCrop, so the image gets exactly one
            // transform either way.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(transformation != null ? transformation : new CenterCrop())
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * 加载缓存网络的图片--裁剪--圆角
     */
    public static void loadRoundImg(ImageView v, String imageUrl, int radius, int placeHolderId, RoundCornersTransformation.CornerType cornerType, BitmapTransformation transformation) {
        if (v != null && v.getContext() != null) {
            // MultiTransformation applies its parts in order: first the given transformation, or
            // CenterCrop when it is null, then RoundCornersTransformation with radius and
            // cornerType on that output. The rounded corners therefore sit on the final cropped
            // edges.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new MultiTransformation(transformation != null ? transformation : new CenterCrop(), new RoundCornersTransformation(v.getContext(),
                            radius, cornerType)))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    /**
     * Sizes imageView from the media's decoded dimensions and, in a separate request, draws the
     * frame nearest frameTimeMicros into it. The two requests are independent, so the layout
     * change and the frame may arrive in either order.
     */
    public static void loadVideoScreenshot(final Context context, String uri, final ImageView imageView, long frameTimeMicros) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The screen size in pixels bounds the computed layout. Both values are final so the
        // anonymous target below can read them.
        final int MAX_WIDTH = displayMetrics.widthPixels;
        final int MAX_HEIGHT = displayMetrics.heightPixels;
        // frameOf sets the time, in microseconds, of the frame to decode. OPTION_CLOSEST asks
        // MediaMetadataRetriever for the frame nearest that time rather than the nearest key
        // frame, which is more exact but slower.
        RequestOptions remoteKeyOptions = RequestOptions.frameOf(frameTimeMicros);
        remoteKeyOptions.set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // An identity transformation: transform hands back the bitmap untouched, so its only
        // effect is the extra disk cache key written below.
        remoteKeyOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                // The key bytes are the package name plus a fixed suffix, which gives the
                // transformed entry its own cache key. An encoding failure is printed and leaves
                // the digest unchanged.
                String sceneCode = "";
                try {
                    sceneCode = context.getPackageName() + "RotateTransform";
                    messageDigest.update(sceneCode.getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 先按视频帧尺寸计算ImageView的布局大小
        GlideApp.with(context)
                .load(uri)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The intrinsic size of the decoded media drives the scaling. Each branch
                        // keeps the aspect ratio using integer division.
                        int width = resource.getIntrinsicWidth();
                        int height = resource.getIntrinsicHeight();
                        int finalWidth;
                        int finalHeight;
                        // Width is tested first, so any frame at least as wide as the screen is
                        // fitted to the screen width. For example, 1920x1080 on a 1080x1920 screen
                        // gives 1080 by 1080*1080/1920 = 607.
                        if (width >= MAX_WIDTH) {
                            finalWidth = MAX_WIDTH;
                            finalHeight = height * finalWidth / width;
                        } else if (height >= MAX_HEIGHT) {
                            finalHeight = MAX_HEIGHT;
                            finalWidth = width * finalHeight / height;
                        } else {
                            // A frame smaller than the screen both ways is scaled up to the screen
                            // width. For example, 720x1280 gives 1080 by 1280*1080/720 = 1920.
                            finalWidth = MAX_WIDTH;
                            finalHeight = height * MAX_WIDTH / width;
                        }
                        // These params carry a RelativeLayout rule, so the vertical centring only
                        // takes effect when imageView's parent is a RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                finalWidth, finalHeight);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        imageView.setLayoutParams(layoutParams);
                    }
                });
        // asBitmap with the frame options draws the chosen frame into the view, and DATA caches
        // the source bytes.
        GlideApp.with(context)
                .asBitmap()
                .load(uri)
                .apply(remoteKeyOptions)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    /**
     * 加载网络的图片--模糊
     */
    public static void loadBlurImg(ImageView v, String imageUrl, int placeHolderId, int radius, BlurTransformation transformation, RoundCornersTransformation.CornerType cornerType) {
        if (v != null && v.getContext() != null) {
            // The order is blur on the full image, then CenterCrop, then round corners. A null
            // transformation is replaced by a BlurTransformation built from the view's Context
            // with that class's own settings.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new MultiTransformation(transformation != null ? transformation : new BlurTransformation(v.getContext()), new CenterCrop(),
                            new RoundCornersTransformation(v.getContext(), radius, cornerType)))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }

    public static void loadBlurImg(ImageView v, String imageUrl, int placeHolderId, BlurTransformation transformation) {
        if (v != null && v.getContext() != null) {
            // Blur only, with no crop or rounding. RESOURCE stores the blurred output on disk, and
            // a null transformation gets the same default as above.
            GlideApp.with(v.getContext())
                    .load(imageUrl)
                    .placeholder(placeHolderId)
                    .fallback(placeHolderId)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(transformation != null ? transformation : new BlurTransformation(v.getContext()))
                    .error(placeHolderId)
                    .into(v);
        } else
            LogOut.debug("ImageLoaderUtil", "check v is null");
    }
}
