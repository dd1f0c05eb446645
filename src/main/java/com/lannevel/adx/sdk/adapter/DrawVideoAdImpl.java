/*
 * Turns one bid into a draw video ad. getView builds the view once and wires the cover, player,
 * click and completion hooks; startVideo plays it and reports the first show; render tells the
 * listener whether a view exists. A bid that AdClickHandler does not treat as a video ad yields no
 * view, so startVideo does nothing and render reports failure. destroy releases the player only
 * when getView built one.
 */
package com.lannevel.adx.sdk.adapter;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdClickHandler;
import com.lannevel.adx.sdk.ad.widget.AdViewHolder2;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.AdxVideoCacheUtils;
import com.lannevel.stat.boxtracker.util.DeviceUtil;

/**
 * A draw (vertical stream) video ad from one bid: the video item layout with the cover, the
 * player on the cached video (or its URL until it is cached), the detail bar and the end panel.
 * A placeholder bid has no view and shows its network as payload.
 */
public final class DrawVideoAdImpl implements LiquidDrawVideoAd {
    private final AdItem.Bid bid;
    private View view;
    private AdViewHolder2 holder;
    private InteractionListener listener;
    /**
     * Set on the first startVideo, so later replays do not report the show or call onAdShow again.
     */
    private boolean shown;

    public DrawVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    /**
     * The first asset is taken as the video; null for a non-video bid, which is why getView and
     * getDuration check it first.
     */
    private AdItem.Bid.Admnative.Assets asset() {
        return AdClickHandler.isVideoAd(bid) ? bid.getAdmnative().getAssets().get(0) : null;
    }

    @Override
    public String getPayload() {
        return AdClickHandler.isSdkAdSystem(bid) ? bid.getAdSystem() : null;
    }

    @Override
    public String getUuid() {
        return bid.getUuid();
    }

    @Override
    public String getExtraInfo() {
        return AdClickHandler.isSdkAdSystem(bid) ? bid.getExtraInfo() : null;
    }

    @Override
    public View getView() {
        // The view is cached after the first build; a non-video bid returns null on every call.
        if (view != null || asset() == null) {
            return view;
        }
        // Inflated from the SDK's stored context with no parent, so the view gets no layout params
        // until the client adds it somewhere.
        view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_video_item, null);
        holder = new AdViewHolder2(view);
        // The shared video layout's countdown and close buttons are not used by this ad.
        view.findViewById(R.id.video_countdown).setVisibility(View.GONE);
        view.findViewById(R.id.video_close).setVisibility(View.GONE);
        // Falls back to img2 when the asset has no img; with neither, the cover stays empty.
        AdItem.Bid.Admnative.Assets.Img img = asset().getImg() != null ? asset().getImg() : asset().getImg2();
        if (img != null) {
            Glide.with(AdTool.getAdTool().getContext()).load(img.getUrl()).into(holder.coverImage);
        }
        if (bid.getAdmnative().getIcon() != null) {
            Glide.with(AdTool.getAdTool().getContext()).load(bid.getAdmnative().getIcon()).into(holder.detailIcon);
        }
        // Action 5 labels both buttons as download; every other action labels them as detail.
        int action = bid.getAction() == 5 ? R.string.ad_action_download : R.string.ad_action_detail;
        holder.detailTitle.setText(bid.getAdmnative().getTitle());
        holder.detailDesc.setText(bid.getAdmnative().getDesc());
        holder.detailAction.setText(action);
        holder.completionAction.setText(action);
        // One listener serves both buttons: it notifies the client with the ad's root view, then
        // hands the click to AdClickHandler with 0 and no download listener.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(view, bid.getAction());
                }
                AdClickHandler.handleClick(v, bid, 0, null);
            }
        };
        holder.detailAction.setOnClickListener(click);
        holder.completionAction.setOnClickListener(click);
        // The cover is hidden only once the player is prepared, so it stays up while the video
        // loads.
        holder.videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                holder.coverImage.setVisibility(View.GONE);
            }
        });
        // Completion shows the end panel; startVideo hides it again before replaying.
        holder.videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                holder.completionLayout.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    /** Plays from the cache when the download finished, else from the URL. */
    @Override
    public void startVideo() {
        if (getView() == null) {
            return;
        }
        holder.completionLayout.setVisibility(View.GONE);
        // The source is set only when the player has none yet, so later calls start the existing
        // source without resetting it.
        if (holder.videoPlayer.getVideoPath() == null) {
            holder.videoPlayer.setVideoPath(AdxVideoCacheUtils.getProxy().getProxyUrl(asset().getVideoUrl()));
        }
        holder.videoPlayer.start();
        if (!shown) {
            shown = true;
            LiquidAdTracker.show(bid);
            if (listener != null) {
                listener.onAdShow(view, bid.getAction());
            }
        }
    }

    @Override
    public void render() {
        // Without a listener, render does nothing and does not even build the view.
        if (listener == null) {
            return;
        }
        if (getView() == null) {
            listener.onRenderFail(null, "no video in the ad", -1);
        } else {
            // Reports the screen size as the rendered size, not the view's measured size.
            listener.onRenderSuccess(view, DeviceUtil.getScreenWidth(view.getContext()), DeviceUtil.getScreenHeight(view.getContext()));
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Seconds, as the bid gives them. */
    @Override
    public double getDuration() {
        // Gives 0 for a non-video bid.
        return asset() == null ? 0 : asset().getDuration();
    }

    @Override
    public void destroy() {
        // The holder exists only after getView built the view, so destroying an unrendered ad is a
        // no-op.
        if (holder != null) {
            holder.videoPlayer.release();
        }
    }

    @Override
    public String getId() {
        // The id is the native part's ad id as text, or "" when the bid has no native part.
        return bid.getAdmnative() == null ? "" : String.valueOf(bid.getAdmnative().getAdId());
    }

    @Override
    public String getTitle() {
        return bid.getAdmnative() == null ? "" : bid.getAdmnative().getTitle();
    }
}
