package com.lannevel.union.sdk.bidding;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.gdt.GdtAdHelper;
import com.lannevel.union.sdk.gdt.IqyAdapter;
import com.lannevel.union.sdk.gdt.KsAdLoader;
import com.lannevel.union.sdk.gdt.NoahAdapter;
import com.lannevel.union.sdk.gdt.OppoRewardVideoUtils;
import com.lannevel.union.sdk.gdt.PddRewardVideoManager;
import com.lannevel.union.sdk.gdt.SigmobAdHelper;
import com.lannevel.union.sdk.gdt.SspAdManager;
import com.lannevel.union.sdk.gdt.TtAdLoader;

/**
 * What a bidding result is reported with, and who is told. The bidding control can name, per
 * network, a source drawn by weight (brc.sw) to report as the competitor; with one, the report
 * carries that source and the competitor's price, otherwise the source is empty and the networks
 * report the real competitor.
 */
public final class BiddingReportHelper {
    /** For the network's ad that won against rival: the second price (rival, or the slot's average). */
    public static BiddingReportData buildWinReport(String source, UnionRewardVideoAd self, UnionRewardVideoAd rival) {
        AdInfo selfInfo = self == null ? null : self.getAdInfo();
        AdInfo rivalInfo = rival == null ? null : rival.getAdInfo();
        // The second price is the rival's parsed cpm; without a rival it is the average cpm of
        // self's slot, and 0 when self is null too.
        double price = rivalInfo != null ? AdCacheChecker.parseCpm(rivalInfo.cpm)
                : (selfInfo == null ? 0 : AdTool.getAdTool().getAdxManager().getAvgCpm(selfInfo.slotId));
        return build(source, price);
    }

    /** For the network's ad that lost against winner: the winning price. */
    public static BiddingReportData buildLossReport(String source, UnionRewardVideoAd winner, UnionRewardVideoAd self) {
        AdInfo winnerInfo = winner == null ? null : winner.getAdInfo();
        AdInfo selfInfo = self == null ? null : self.getAdInfo();
        // Without a known winner the loss is reported at the average cpm of the losing ad's own
        // slot, or 0 when that ad is null.
        double price = winnerInfo != null ? AdCacheChecker.parseCpm(winnerInfo.cpm)
                : (selfInfo == null ? 0 : AdTool.getAdTool().getAdxManager().getAvgCpm(selfInfo.slotId));
        return build(source, price);
    }

    private static BiddingReportData build(String source, double price) {
        // A new weighted draw is made on every call, so two reports for the same network may carry
        // different sources.
        AdSetting.Data.As.Brc.Sw sw = AdTool.getAdTool().getAdxManager().chooseRandSource(source);
        // No draw, or one with an empty src, yields "", which tells the networks to report the
        // real competitor.
        if (sw == null || TextUtils.isEmpty(sw.src)) {
            return new BiddingReportData("", price);
        }
        return new BiddingReportData(sw.src, price);
    }

    /** An ad loaded by bidding (wf_switch "2"), the only kind the networks are told about. */
    static boolean isBidding(Object ad) {
        // An ad that adInfoOf cannot resolve counts as not bidding, so no network hears about it.
        AdInfo adInfo = AdPreloader.adInfoOf(ad);
        // Only the string "2" counts; any other wf_switch value, null included, is not bidding.
        return adInfo != null && "2".equals(adInfo.wfSwitch);
    }

    /** Tells the winner's network it won; rival is the second-best ad or null. */
    static void sendWin(long slotId, Object winner, Object rival) {
        AdInfo adInfo = AdPreloader.adInfoOf(winner);
        // A null or unlisted source is only logged; no network is notified.
        String source = adInfo == null ? null : adInfo.source;
        BLogger.d("UAD_BIDDING_LOG", "竞价胜出 slotId=" + slotId + " source=" + source + " cpm=" + (adInfo == null ? null : adInfo.cpm));
        if ("tt".equals(source)) {
            // rival may be null here; each network helper receives it as it is.
            TtAdLoader.sendWinNotification(slotId, winner, rival);
        } else if ("gdt".equals(source)) {
            GdtAdHelper.reportBiddingWin(slotId, winner, rival);
        } else if ("ks".equals(source)) {
            KsAdLoader.sendWinNotification(slotId, winner, rival);
        } else if ("ssp".equals(source)) {
            SspAdManager.sendWinNotification(slotId, winner, rival);
        } else if ("noah".equals(source)) {
            NoahAdapter.sendWinNotification(slotId, winner, rival);
        } else if ("smb".equals(source)) {
            SigmobAdHelper.sendWinNotification(slotId, winner, rival);
        } else if ("iqy".equals(source)) {
            IqyAdapter.reportWin(slotId, winner, rival);
        } else if ("pdd".equals(source)) {
            PddRewardVideoManager.sendWinNotification(slotId, winner, rival);
        } else if ("op".equals(source)) {
            OppoRewardVideoUtils.sendWinNotification(slotId, winner, rival);
        }
    }

    /** Tells the loser's network it lost to winner. */
    static void sendLoss(long slotId, Object winner, Object loser) {
        AdInfo adInfo = AdPreloader.adInfoOf(loser);
        // The loser's own source picks the network; the winner may come from any network or from
        // the waterfall.
        String source = adInfo == null ? null : adInfo.source;
        BLogger.d("UAD_BIDDING_LOG", "竞价失败 slotId=" + slotId + " source=" + source + " cpm=" + (adInfo == null ? null : adInfo.cpm));
        if ("tt".equals(source)) {
            TtAdLoader.sendLossNotification(slotId, winner, loser);
        } else if ("gdt".equals(source)) {
            GdtAdHelper.reportBiddingLoss(slotId, winner, loser);
        } else if ("ks".equals(source)) {
            KsAdLoader.sendLossNotification(slotId, winner, loser);
        } else if ("ssp".equals(source)) {
            SspAdManager.sendLossNotification(slotId, winner, loser);
        } else if ("noah".equals(source)) {
            NoahAdapter.sendLossNotification(slotId, winner, loser);
        } else if ("smb".equals(source)) {
            SigmobAdHelper.sendLossNotification(slotId, winner, loser);
        } else if ("iqy".equals(source)) {
            IqyAdapter.reportLoss(slotId, winner, loser);
        } else if ("pdd".equals(source)) {
            PddRewardVideoManager.sendLossNotification(slotId, winner, loser);
        } else if ("op".equals(source)) {
            OppoRewardVideoUtils.sendLossNotification(slotId, winner, loser);
        }
    }
}
