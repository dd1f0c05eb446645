/*
 * Builds the splash view for one bid. It inflates the layout, loads the bid's first image, reports
 * the show, and runs a countdown on the jump button that ends in an automatic skip. Tapping the
 * image cancels the countdown and passes the click to AdClickHandler, while tapping the jump
 * button cancels it and reports a skip. Listeners are read when each event fires, except onAdShow,
 * which fires inside getView, so setInteractionListener must be called before getView to receive
 * that callback. Each getView call builds a fresh view and timer and sends a new show report.
 */
package com.lannevel.adx.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdClickHandler;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.CountDownTimerUtils;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {
    private AdItem.Bid bid;
    private LiquidAdDownloadListener downloadListener;
    private InteractionListener interactionListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public final String getExtraInfo() {
        if (AdClickHandler.isSdkAdSystem(this.bid)) {
            return this.bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public final int getType() {
        return (this.bid == null || !AdClickHandler.hasValidLink(this.bid)) ? 0 : this.bid.getAction();
    }

    @Override
    public final String getUuid() {
        return AdClickHandler.isSdkAdSystem(this.bid) ? this.bid.getUuid() : null;
    }

    @Override
    public final View getView() {
        final TextView jumpButton;
        if (this.bid == null) {
            return null;
        }
        // Slot wait time in milliseconds; it sets both the first label and the length of the
        // countdown.
        long delay = this.bid.getSlotWaitTime();
        final View view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
        final ImageView splashImage = (ImageView) view.findViewById(R.id.splash_image);
        jumpButton = (TextView) view.findViewById(R.id.splash_jump_button);

        final String jumpTemplate = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        // The first label uses truncated seconds, so a delay of 4500 shows 4.
        jumpButton.setText(Html.fromHtml(TextUtils.isEmpty(jumpTemplate) ? "" : String.format(jumpTemplate, Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(delay)))));

        LiquidAdTracker.show(this.bid);
        // Only the first asset is used, with the second image slot as a fallback; when neither is
        // present, no load is started.
        AdItem.Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg();

        if (img == null) {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }

        if (img != null) {
            Glide.with(splashImage.getContext()).load(img.getUrl()).placeholder(R.drawable.ad_splash_default_bg).error(R.drawable.ad_splash_default_bg).into(splashImage);
        }

        // The timer runs one second short of the delay, and onFinish waits another 1000 ms before
        // onAdSkip, so the automatic skip lands about delay ms after the start.
        final CountDownTimerUtils timer = new CountDownTimerUtils(delay - 1000, 1000) {
            @Override
            public final void onFinish() {
                jumpButton.setText(Html.fromHtml(String.format(jumpTemplate, 1)));
                LiquidAdTracker.timeover(SplashAdImpl.this.bid);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (SplashAdImpl.this.interactionListener != null) {
                            SplashAdImpl.this.interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }

            @Override
            public final void onTick(long millisUntilFinished) {
                // Adds one to the rounded remaining seconds, so 3000 ms left shows 4 and the label
                // counts down toward the 1 that onFinish sets.
                int second = ((int) Math.round(((double) millisUntilFinished) / 1000.0d)) + 1;
                String text = !TextUtils.isEmpty(jumpTemplate) ? String.format(jumpTemplate, second) : "";
                jumpButton.setText(Html.fromHtml(text));
            }
        };

        timer.start();

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // Stops the countdown so that its finish path does not also skip the ad after a
                // click.
                timer.cancel();
                if (SplashAdImpl.this.interactionListener != null) {
                    SplashAdImpl.this.interactionListener.onAdClick(view);
                }

                // onAdClick receives the root view, but the click handler receives the image view
                // together with the stored download listener.
                AdClickHandler.handleClick(splashImage, SplashAdImpl.this.bid, 0, SplashAdImpl.this.downloadListener);
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                // The skip is tracked first, then the countdown stops and the listener is told.
                LiquidAdTracker.skip(SplashAdImpl.this.bid);
                timer.cancel();
                if (SplashAdImpl.this.interactionListener != null) {
                    SplashAdImpl.this.interactionListener.onAdSkip();
                }
            }
        });
        if (this.interactionListener != null) {
            this.interactionListener.onAdShow(view);
        }
        this.bid.getSlotId();
        return view;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }
}
