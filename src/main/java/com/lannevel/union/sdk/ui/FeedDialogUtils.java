package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.SlotFiller;
import com.lannevel.union.sdk.entity.AdInfo;
import com.lannevel.union.sdk.entity.DislikeListener;
import com.lannevel.union.sdk.entity.FeedCloseListener;
import com.lannevel.union.sdk.entity.FeedDownloadWindowListener;
import com.lannevel.union.sdk.entity.FullScreenAdResult;
import com.lannevel.union.sdk.entity.KsFeedInteractionListener;
import com.lannevel.union.sdk.entity.KsFeedRenderListener;
import com.lannevel.union.sdk.entity.SspFeedInteractionListener;
import com.lannevel.union.sdk.entity.TtDislikeCallback;
import com.lannevel.union.sdk.entity.TtFeedDownloadListener;
import com.lannevel.union.sdk.entity.TtFeedInteractionListener;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's two dialogs around full-screen ads.
 * <p>
 * The feed dialog shows a template feed ad (tt, gdt, ks or ssp) that was loaded for a full-screen
 * slot: FullScreenAdResult.showFullScreenVideoAd hands it here. The ad's view goes into the
 * dialog, the dialog opens once the ad has rendered, and the network's show and click events
 * reach the caller through the entity listeners set here. The dialog closes with its close
 * button, back, or the ad's own close or dislike (dismissFeedDialog); the close is then reported
 * like a full-screen close: exposure, close, reward decision, onRewardVerify and onAdClose, and
 * the slots are preloaded again. A render failure reports ad_no_show and calls onVideoError.
 * One feed dialog is open at a time; a new one closes the old first.
 * <p>
 * The again dialog follows a rewarded video's close (showAgainDialog). Ads with a watch-again
 * type (AdInfo.watchAgainType above 0) ask "watch another one?" on the game's activity, at most
 * DailyCounter's limit a day; the choice is reported (ad_watch_again or reward_get_direct, with
 * the type) and the listener's onAdClose follows either way, once the dialog is gone. Any other
 * ad goes straight to onAdClose.
 */
public final class FeedDialogUtils {

    public interface AdRenderListener {
        void onRenderFail(String msg);

        void onRenderSuccess();
    }

    /**
     * Used by runOnMain so dismissFeedDialog and showAgainDialog reach the UI thread from any
     * caller thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These four fields describe the single feed dialog that is open or still rendering. They are
     * set together in showFeedDialog and cleared together by clear(). feedDialog also serves as
     * the identity check that turns late callbacks of an older dialog into no-ops.
     */
    private static Dialog feedDialog;
    private static FullScreenAdResult feedResult;
    private static UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener feedListener;
    private static long feedShowTime;

    private FeedDialogUtils() {
    }

    /**
     * Does not post to the main thread: it builds the Dialog and views directly. result must be
     * non-null, since it is read on every path.
     */
    public static void showFeedDialog(final Activity activity, final FullScreenAdResult result,
                                      final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        // A feed dialog still open is closed (and reported) before the next one.
        if (feedDialog != null) {
            // On the main thread this closes and reports the old dialog before the fields below
            // are overwritten.
            dismissFeedDialog();
        }
        // Checked after the old dialog is closed, so a finishing activity still ends the previous
        // one.
        if (activity == null || activity.isFinishing()) {
            AdEventReporter.reportAdNoShow(result.getAdInfo(), result.source());
            if (listener != null) {
                listener.onVideoError();
            }
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(activity).inflate(R.layout.union_feed_dialog, null);
        final FrameLayout container = content.findViewById(R.id.feed_dialog_container);
        content.findViewById(R.id.feed_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFeedDialog();
            }
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Only the close button, back, or the ad's own close or dislike end the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Stays 0 until the window really shows, so a dialog closed while still rendering
                // reports a playTime of 0.
                feedShowTime = System.currentTimeMillis();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Back and any other dismiss reach the close report. The identity check there
                // makes it a no-op once clear() has already run.
                onFeedDialogClosed(dialog);
            }
        });
        // Set before rendering starts, because an ad that renders at once calls the render
        // listener, which compares against feedDialog.
        feedDialog = dialog;
        feedResult = result;
        feedListener = listener;
        feedShowTime = 0;

        final AdRenderListener renderListener = new AdRenderListener() {
            @Override
            public void onRenderFail(String msg) {
                // Ignores the render result of a dialog that has since been replaced or closed.
                if (feedDialog != dialog) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "信息流弹窗广告渲染失败 " + msg);
                // Cleared first, so later close events from this ad report no close for a dialog
                // that never showed.
                clear();
                AdEventReporter.reportAdNoShow(result.getAdInfo(), result.source());
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onRenderSuccess() {
                // Shows the dialog once only, and never on a finishing activity; a second render
                // success is ignored.
                if (feedDialog != dialog || dialog.isShowing() || activity.isFinishing()) {
                    return;
                }
                dialog.show();
            }
        };
        // The gdt loader's listener reaches this render listener through this field.
        result.renderListener = renderListener;

        String source = result.source();
        if ("tt".equalsIgnoreCase(source) && result.ttFeedAd != null) {
            TTNativeExpressAd ad = result.ttFeedAd;
            ad.setExpressInteractionListener(new TtFeedInteractionListener(result, listener, renderListener));
            ad.setDislikeCallback(activity, new TtDislikeCallback(result));
            // The download listener is attached only to download-type ads.
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TtFeedDownloadListener(result));
            }
            addAdView(container, ad.getExpressAdView());
            // Rendered after the view is in the container; the result arrives through
            // TtFeedInteractionListener.
            ad.render();
        } else if ("gdt".equalsIgnoreCase(source) && result.gdtFeedView != null) {
            // The gdt events (exposure, click, render, close) come through the listener the
            // loader gave the ad; it calls the render listener set above.
            addAdView(container, result.gdtFeedView);
            result.gdtFeedView.render();
        } else if ("ks".equalsIgnoreCase(source) && result.ksFeedAd != null) {
            KsFeedAd ad = result.ksFeedAd;
            ad.setAdInteractionListener(new KsFeedInteractionListener(result, listener));
            // The ks feed view comes rendered: having it is the render success.
            KsFeedRenderListener ksRenderListener = new KsFeedRenderListener(result, renderListener);
            View adView = ad.getFeedView(activity);
            if (adView != null) {
                addAdView(container, adView);
                // ks has no render step, so the dialog is shown right away.
                ksRenderListener.onAdRenderSuccess(adView);
            } else {
                // -1 here only marks a null view.
                ksRenderListener.onAdRenderFailed(-1, "ks feed view null");
            }
        } else if ("ssp".equalsIgnoreCase(source) && result.baiduFeedResponse != null) {
            ExpressResponse response = result.baiduFeedResponse;
            response.setInteractionListener(new SspFeedInteractionListener(result, listener, renderListener));
            response.setAdCloseListener(new FeedCloseListener(result));
            response.setAdDislikeListener(new DislikeListener(result));
            response.setAdPrivacyListener(new FeedDownloadWindowListener(result));
            addAdView(container, response.getExpressAdView());
            response.render();
        } else {
            // A source without a matching ad fails like a render failure: ad_no_show,
            // onVideoError, and the dialog never shows.
            renderListener.onRenderFail("no feed ad for " + source);
        }
    }

    /**
     * Closes the feed dialog, if one is open or waiting for its ad to render; the close is then
     * reported and the caller told (see the class comment). Safe to call from any thread.
     */
    public static void dismissFeedDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = feedDialog;
                if (dialog != null) {
                    // reported here, not by the dismiss listener, which runs later when a new
                    // dialog may already be the current one
                    onFeedDialogClosed(dialog);
                }
            }
        });
    }

    public static void showAgainDialog(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, final AdInfo adInfo) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
                // A type of 0 or less, no non-ad activity, or the daily limit reached skips the
                // dialog, but onAdClose still follows.
                if (adInfo == null || adInfo.watchAgainType <= 0 || activity == null || activity.isFinishing()
                        || !DailyCounter.getInstance().getCanShowAd()) {
                    closeReward(listener);
                    return;
                }
                // Labels both reports: a type of 2 reports "2".
                final String dialogType = String.valueOf(adInfo.watchAgainType);
                try {
                    // Not cancelable, so back does nothing. One of the two buttons is the only way
                    // out, and a choice is always reported. Either button dismisses the dialog
                    // after its click, so the report comes before onAdClose.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.union_dialog_again_message)
                            .setCancelable(false)
                            .setPositiveButton(R.string.union_dialog_watch_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    AdEventReporter.reportWatchAgain(dialogType);
                                }
                            })
                            .setNegativeButton(R.string.union_dialog_get_direct, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface d, int which) {
                                    AdEventReporter.reportRewardGetDirect(dialogType);
                                }
                            })
                            .create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            closeReward(listener);
                        }
                    });
                    dialog.show();
                    // Counted only after show() returns. A show that throws is not counted, and
                    // the catch still closes the reward.
                    DailyCounter.getInstance().increase();
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "again dialog error:" + e.getMessage());
                    AdEventReporter.reportShowAgainDialogError(String.valueOf(e.getMessage()));
                    closeReward(listener);
                }
            }
        });
    }

    private static void closeReward(UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /**
     * The feed dialog's close, once per dialog: exposure and close reports, the reward decision,
     * the caller's onRewardVerify and onAdClose, then the slots are preloaded again.
     */
    private static void onFeedDialogClosed(Dialog dialog) {
        // Runs once per dialog: the dismiss listener and dismissFeedDialog may both arrive for the
        // same one.
        if (feedDialog != dialog) {
            return;
        }
        FullScreenAdResult result = feedResult;
        UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener = feedListener;
        // Shown at 10,000 ms and closed at 25,500 ms gives 15,500. A dialog that never showed
        // gives 0.
        long playTime = feedShowTime > 0 ? System.currentTimeMillis() - feedShowTime : 0;
        // Cleared before the reports. The dismiss() inside fires onDismiss, which now finds
        // feedDialog null. A new dialog opened from onAdClose is also not wiped.
        clear();
        try {
            AdInfo adInfo = result.getAdInfo();
            BLogger.d("UAD_FEED_LOG", "信息流弹窗关闭 playTime=" + playTime);
            AdEventReporter.reportAdExposure(adInfo, playTime);
            AdEventReporter.reportAdClose(adInfo);
            boolean isReward = AdCacheStore.checkReward(adInfo, playTime);
            if (isReward) {
                AdEventReporter.reportAdReward(adInfo);
            }
            if (listener != null) {
                // Reward amount 0 and an empty name; only the flag carries the decision.
                listener.onRewardVerify(isReward, 0, "");
                listener.onAdClose();
            }
            SlotFiller.preloadBiddingSlots(adInfo);
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "信息流弹窗关闭 error:" + e.getMessage());
        }
    }

    private static void clear() {
        Dialog dialog = feedDialog;
        feedDialog = null;
        feedResult = null;
        feedListener = null;
        feedShowTime = 0;
        // A dialog still rendering was never shown and needs no dismiss.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void addAdView(FrameLayout container, View adView) {
        if (adView == null) {
            return;
        }
        // A view can have only one parent. An ad view still held by an earlier container is
        // detached first, or addView throws IllegalStateException.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Full width; the height follows the ad view.
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static void runOnMain(Runnable task) {
        // On the main thread the task runs inline, so its effect is done before the call returns.
        // Elsewhere it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
