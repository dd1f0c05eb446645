/*
 * Wraps one bid as a reward video ad and answers the ad interface's getters from that bid. It
 * falls back to fixed defaults when the bid is null or AdClickHandler rejects it. The creation
 * time recorded in the constructor drives getCacheTime, and showRewardVideoAd passes the bid's
 * orientation and uuid to AdRequestHelper to open the player activity. The bid and backup list are
 * public fields filled in after construction, and the listeners are only stored for other code to
 * read back.
 */
package com.lannevel.adx.sdk.adapter;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdClickHandler;
import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.entity.AdItem;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAdImpl implements LiquidRewardVideoAd, Serializable {
    private long createTime;
    public List<String> backupList;
    public AdItem.Bid bid;
    private LiquidAdDownloadListener downloadListener;
    private InteractionListener interactionListener;

    public RewardVideoAdImpl() {
        this.createTime = 0;
        // Start of the cache age that getCacheTime measures.
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public final String getExtraInfo() {
        if (AdClickHandler.isSdkAdSystem(this.bid)) {
            return this.bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public final String getId() {
        // Returns an empty string rather than null when there is no bid or no valid link.
        return this.bid != null && AdClickHandler.hasValidLink(this.bid) ? String.valueOf(this.bid.getAdmnative().getAdId()) : "";
    }

    @Override
    public final String getPayload() {
        if (AdClickHandler.isSdkAdSystem(this.bid)) {
            return this.bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final int getType() {
        return (this.bid == null || !AdClickHandler.hasValidLink(this.bid)) ? 0 : this.bid.getAction();
    }

    @Override
    public final String getUuid() {
        if (AdClickHandler.isSdkAdSystem(this.bid) || AdClickHandler.hasValidLink(this.bid)) {
            return this.bid.getUuid();
        }
        return null;
    }

    @Override
    public final void showRewardVideoAd(Activity activity, boolean muted) {
        // Orientation defaults to 1 when there is no bid; the uuid comes from getUuid, so it can
        // be null.
        AdRequestHelper.startRewardVideoActivity(activity, this.bid == null ? 1 : this.bid.getOrientation(), getUuid(), muted);
    }

    @Override
    public final List<String> getAdxBackupList() {
        return this.backupList;
    }

    @Override
    public final String getCacheTime() {
        // Whole seconds since construction, truncated: 2500 ms gives "2".
        return "" + (System.currentTimeMillis() - this.createTime) / 1000L;
    }

    @Override
    public final String getCpm() {
        return this.bid != null ? this.bid.getCpm() : "0";
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener() {
        return this.downloadListener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final InteractionListener getInteractionListener() {
        return this.interactionListener;
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final boolean isApp() {
        // A missing bid counts as an app ad.
        return this.bid == null || this.bid.getAction() == 5;
    }

    @Override
    public final String source() {
        return "adx";
    }
}
