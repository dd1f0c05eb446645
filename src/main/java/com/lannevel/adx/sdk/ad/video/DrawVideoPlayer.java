/*
 * Keeps the MediaPlayer and the view's surface independent: either can appear first, and whichever
 * comes second attaches the two. start() creates and prepares the player lazily. playWhenReady
 * carries the wish to play across the asynchronous prepare, and pause() clears it. After release()
 * the next start() prepares again from the same path, so playback restarts from the beginning.
 */
package com.lannevel.adx.sdk.ad.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A video view for the ad layouts: a TextureView the MediaPlayer draws on once its surface is
 * there. Plays a file path or URL from start to end, can pause and resume, and tells when the
 * video is ready and when it ended.
 */
public class DrawVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private MediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    /**
     * Set by start and cleared by pause, and read when preparation ends, so a pause during
     * prepareAsync keeps the video from starting.
     */
    private boolean playWhenReady;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public DrawVideoPlayer(Context context) {
        this(context, null);
    }

    public DrawVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public String getVideoPath() {
        return path;
    }

    /** Prepares the video on first call and plays it as soon as it is ready. */
    public void start() {
        playWhenReady = true;
        // With no player (first call, or after release) a new one is built and prepared from
        // scratch.
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
            } catch (Exception e) {
                release();
                return;
            }
            // If the texture is not available yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(mp);
                    }
                    if (playWhenReady) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            player.prepareAsync();
        } else if (prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset so that a later start() never calls start on a new player that has not been
        // prepared.
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player before the surface goes away; playback can continue without a
        // picture until a new texture arrives.
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
