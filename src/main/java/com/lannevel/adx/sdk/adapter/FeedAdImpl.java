/*
 * Wraps one bid as a feed ad. Its getters read texts, pictures and type from the bid's native
 * part, falling back to "", 0 or null. registerInteraction hooks the caller's views: exposure
 * waits until the container is attached and then until it is shown, and it is reported at most
 * once per instance through the exposed flag. A click notifies the listener first and then
 * AdClickHandler, using whatever download listener is set at that moment.
 */
package com.lannevel.adx.sdk.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.ad.AdClickHandler;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.List;

/**
 * A feed ad from one bid: its texts and up to three pictures (first picture of the first three
 * assets). Its exposure is reported once the container is on screen, and a click on the click view
 * goes to AdClickHandler. A placeholder bid shows its network as payload.
 */
public final class FeedAdImpl implements LiquidFeedAd {
    private final AdItem.Bid bid;
    private DownloadListener downloadListener;
    /**
     * Shared by every registerInteraction call on this instance; once true, no later call reports
     * exposure again.
     */
    private boolean exposed;

    public FeedAdImpl(AdItem.Bid bid) {
        this.bid = bid;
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
    public String getTitle() {
        return bid.getAdmnative() == null ? "" : bid.getAdmnative().getTitle();
    }

    @Override
    public String getDescreption() {
        return bid.getAdmnative() == null ? "" : bid.getAdmnative().getDesc();
    }

    @Override
    public int getType() {
        // Type is 0 when AdClickHandler finds no valid link in the bid; otherwise it is the bid's
        // action.
        return AdClickHandler.hasValidLink(bid) ? bid.getAction() : 0;
    }

    @Override
    public int getMode() {
        return bid.getAdmnative() == null ? 0 : bid.getAdmnative().getMode();
    }

    /**
     * Null when the index is past the end: with two assets, getImageUrl3 (index 2) gives null.
     */
    private String image(int index) {
        List<AdItem.Bid.Admnative.Assets> assets = bid.getAdmnative() == null ? null : bid.getAdmnative().getAssets();
        if (assets == null || assets.size() <= index) {
            return null;
        }
        // img2 is used only when the asset has no img.
        AdItem.Bid.Admnative.Assets.Img img = assets.get(index).getImg() != null ? assets.get(index).getImg() : assets.get(index).getImg2();
        return img == null ? null : img.getUrl();
    }

    @Override
    public String getImageUrl() {
        return image(0);
    }

    @Override
    public String getimageUrl2() {
        return image(1);
    }

    @Override
    public String getImageUrl3() {
        return image(2);
    }

    /** The exchange sends no logo picture. */
    @Override
    public Bitmap getLogo() {
        return null;
    }

    @Override
    public void registerInteraction(final ViewGroup container, ViewGroup clickView, final InteractionListener listener) {
        // Runs on the UI thread after attach. If the container is not yet shown, it adds a
        // pre-draw listener that reruns this same runnable once it is.
        final Runnable expose = new Runnable() {
            @Override
            public void run() {
                if (!exposed && container.isShown()) {
                    exposed = true;
                    LiquidAdTracker.show(bid);
                    if (listener != null) {
                        listener.onAdExposure();
                    }
                } else if (!exposed) {
                    // The runnable is captured here because inside the listener below, this refers
                    // to the listener.
                    final Runnable self = this;
                    container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener also removes itself once exposure has already happened,
                            // so it does not stay registered. It returns true so drawing always
                            // proceeds.
                            if (exposed || container.isShown()) {
                                container.getViewTreeObserver().removeOnPreDrawListener(this);
                                self.run();
                            }
                            return true;
                        }
                    });
                }
            }
        };
        // Posting defers the isShown check until after the current layout pass has run.
        if (container.isAttachedToWindow()) {
            container.post(expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removed on first attach, so a later detach and reattach does not schedule a
                    // second check.
                    v.removeOnAttachStateChangeListener(this);
                    v.post(expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        // Only clickView gets the click listener; the container itself is not made clickable here.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
                // downloadListener is read at click time, so setDownloadListener can also be
                // called after registering.
                AdClickHandler.handleClick(v, bid, 0, downloadListener);
            }
        });
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }
}
