/*
 * Drives one reward ad through boolean flags that guard each step. shown makes the show report
 * fire once. completed switches the screen to the end card and blocks any restart. closed makes
 * finishAd run once and stops the confirm dialog's dismiss from resuming playback. pausedOnLeave
 * pairs onPause with onResume. The countdown timer only drives the label; the player's completion
 * callback is what ends the video.
 */
package com.lannevel.adx.sdk.ad.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdClickHandler;
import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.ad.widget.AdCountdownTimer;
import com.lannevel.adx.sdk.ad.widget.AdViewHolder2;
import com.lannevel.adx.sdk.ad.widget.DialogHelper;
import com.lannevel.adx.sdk.adapter.RewardVideoAdImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.AdxVideoCacheUtils;

/**
 * Shows a loaded reward video (taken by its uuid, extra "ad_cache_index"): the video from the
 * cache with a countdown of what is left, the detail bar, and at the end the end card. The ad's
 * listener hears show, video complete, reward verify and close, in that order, and each click.
 * Closing before the end asks first; with "ad_is_force" the close button only comes at the end.
 */
public class RewardVideoActivity extends Activity {
    private RewardVideoAdImpl ad;
    private AdViewHolder2 holder;
    private TextView countdown;
    private ImageView closeButton;
    private AdCountdownTimer timer;
    /**
     * Keeps the show tracking and onAdShow to a single call.
     */
    private boolean shown;
    /**
     * Set on the first completion. close() then finishes without asking, and resumePlay no longer
     * restarts the video.
     */
    private boolean completed;
    /**
     * Set as finishAd starts. It blocks a second onAdClose and keeps the dialog's dismiss from
     * resuming playback.
     */
    private boolean closed;
    /**
     * True only when onPause itself paused playback, so onResume does not restart a video that
     * close() paused for its dialog.
     */
    private boolean pausedOnLeave;
    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the ad out of the cache by uuid. A missing or non-video ad ends the activity at
        // once and leaves holder null, which onBackPressed and onDestroy check.
        ad = AdRequestHelper.takeCachedRewardVideo(getIntent().getStringExtra("ad_cache_index"));
        if (ad == null || !AdClickHandler.isVideoAd(ad.bid)) {
            finish();
            return;
        }
        boolean isForce = getIntent().getBooleanExtra("ad_is_force", false);
        View view = LayoutInflater.from(this).inflate(R.layout.ad_video_item, null);
        setContentView(view);
        holder = new AdViewHolder2(view);
        countdown = (TextView) view.findViewById(R.id.video_countdown);
        closeButton = (ImageView) view.findViewById(R.id.video_close);
        AdItem.Bid.Admnative admnative = ad.bid.getAdmnative();
        AdItem.Bid.Admnative.Assets asset = admnative.getAssets().get(0);
        // The cover falls back to the second image; with neither, no cover is loaded.
        AdItem.Bid.Admnative.Assets.Img img = asset.getImg() != null ? asset.getImg() : asset.getImg2();
        if (img != null) {
            Glide.with(getApplicationContext()).load(img.getUrl()).into(holder.coverImage);
        }
        if (!TextUtils.isEmpty(admnative.getIcon())) {
            Glide.with(getApplicationContext()).load(admnative.getIcon()).into(holder.detailIcon);
            Glide.with(getApplicationContext()).load(admnative.getIcon()).into(holder.cardAppIcon);
        }
        // Action 5 labels the buttons as download and any other action as detail, matching the
        // action that AdClickHandler downloads on.
        int action = ad.bid.getAction() == 5 ? R.string.ad_action_download : R.string.ad_action_detail;
        holder.detailTitle.setText(admnative.getTitle());
        holder.detailDesc.setText(admnative.getDesc());
        holder.detailAction.setText(action);
        holder.cardAppName.setText(admnative.getTitle());
        holder.cardAppDesc.setText(admnative.getDesc());
        holder.cardAction.setText(action);
        holder.completionAction.setText(action);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClick(ad.bid.getAction());
                }
                // A downloadTag of 0 lets the landing page download as well.
                AdClickHandler.handleClick(v, ad.bid, 0, ad.getDownloadListener());
            }
        };
        holder.detailAction.setOnClickListener(click);
        holder.cardAction.setOnClickListener(click);
        holder.completionAction.setOnClickListener(click);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        closeButton.setOnClickListener(close);
        holder.cardClose.setOnClickListener(close);
        // With force on, the close button first appears in complete(). Back still reaches close()
        // and its dialog.
        closeButton.setVisibility(isForce ? View.GONE : View.VISIBLE);

        // Plays the asset through its cache-proxy URL rather than the raw video URL.
        holder.videoPlayer.setVideoPath(AdxVideoCacheUtils.getProxy().getProxyUrl(asset.getVideoUrl()));
        holder.videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                holder.coverImage.setVisibility(View.GONE);
                // The countdown length is the player's duration in milliseconds, which MediaPlayer
                // gives as -1 when unknown.
                startCountdown(mp.getDuration());
                if (!shown) {
                    shown = true;
                    LiquidAdTracker.show(ad.bid);
                    if (ad.getInteractionListener() != null) {
                        ad.getInteractionListener().onAdShow();
                    }
                }
            }
        });
        holder.videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete();
            }
        });
        holder.videoPlayer.start();
    }

    /**
     * Only updates the remaining-time label. The video's own completion, not this timer, ends the
     * ad.
     */
    private void startCountdown(long millis) {
        timer = new AdCountdownTimer(millis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds whole seconds up: 4200 ms left shows 5, and 1 ms shows 1.
                countdown.setText(getString(R.string.ad_video_countdown, (int) Math.ceil(millisUntilFinished / 1000d)));
            }

            @Override
            public void onFinish() {
                countdown.setVisibility(View.GONE);
            }
        }.start();
    }

    private void complete() {
        // Stops a repeated completion callback from granting the reward again.
        if (completed) {
            return;
        }
        completed = true;
        // The timer can still be running when the video ends before the countdown reaches zero.
        if (timer != null) {
            timer.cancel();
        }
        countdown.setVisibility(View.GONE);
        holder.detailLayout.setVisibility(View.GONE);
        holder.completionLayout.setVisibility(View.VISIBLE);
        holder.cardLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        LiquidRewardVideoAd.InteractionListener listener = ad.getInteractionListener();
        if (listener != null) {
            listener.onVideoComplete();
            // The reward is signalled right after completion, with no further check in this
            // method.
            listener.onRewardVerify();
        }
    }

    /** At the end it closes; before, it pauses and asks, and goes on playing unless confirmed. */
    private void close() {
        if (completed) {
            finishAd();
            return;
        }
        // Pausing before the dialog shows keeps the countdown in step with the stopped video.
        pausePlay();
        Dialog dialog = confirmDialog = new Dialog(this);
        dialog.setContentView(R.layout.ad_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(R.string.ad_close_confirm);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
        cancel.setText(R.string.ad_continue);
        cancel.setOnClickListener(new DialogHelper.DismissClickListener(dialog, null));
        TextView confirm = (TextView) dialog.findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.ad_close);
        confirm.setOnClickListener(new DialogHelper.DismissAndConfirmClickListener(dialog, new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                finishAd();
            }
        }));
        // Runs for either button and for a back press on the dialog. It resumes only if finishAd
        // has not yet set closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!closed) {
                    resumePlay();
                }
            }
        });
        dialog.show();
    }

    private void finishAd() {
        // The closed flag makes this run once, whether it is reached from the dialog, the end card
        // or the close button after completion.
        if (closed) {
            return;
        }
        closed = true;
        // Releasing the player first stops the sound before the app hears onAdClose.
        holder.videoPlayer.release();
        if (ad.getInteractionListener() != null) {
            ad.getInteractionListener().onAdClose();
        }
        finish();
    }

    private void pausePlay() {
        holder.videoPlayer.pause();
        if (timer != null) {
            timer.pause();
        }
    }

    private void resumePlay() {
        // After completion nothing resumes; MediaPlayer.start would replay the finished video from
        // the beginning over the end card.
        if (completed) {
            return;
        }
        holder.videoPlayer.start();
        if (timer != null) {
            timer.resume();
        }
    }

    @Override
    public void onBackPressed() {
        // holder is null when onCreate ended early, and then back behaves normally.
        if (holder != null) {
            close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skipped while the confirm dialog is up, because close() already paused and the dialog's
        // dismiss resumes. Skipped as well once nothing is playing.
        if (holder != null && !completed && !closed && (confirmDialog == null || !confirmDialog.isShowing())) {
            pausePlay();
            pausedOnLeave = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedOnLeave) {
            pausedOnLeave = false;
            if (!closed) {
                resumePlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleans up even when finish came from outside finishAd; release does nothing on a player
        // that is already released.
        if (timer != null) {
            timer.cancel();
        }
        if (holder != null) {
            holder.videoPlayer.release();
        }
        super.onDestroy();
    }
}
