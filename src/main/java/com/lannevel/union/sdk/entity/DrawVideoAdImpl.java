/*
 * Wraps one video ad from a TT draw-feed ad, a TT express ad, a KS draw ad, a GDT native ad or a
 * LiquidDrawVideoAd behind the UnionDrawVideoAd interface. Each constructor stores its ad with a
 * source tag, and nearly every later method branches on that tag. setInteractionListener does the
 * main work: it builds or fetches the ad view, wires the SDK's show, click, video and download
 * callbacks to the caller's listeners and to AdEventReporter, and reports render success.
 * getDrawView then hands out that view, render starts adx playback or the TT detail animation, and
 * destroy or release tear things down. Play spans are timed through playStartTime and reported as
 * exposure on pause, while scene 1 shows a countdown of adInfo.videoTime driven by a static timer
 * that all instances share.
 */
package com.lannevel.union.sdk.entity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.stat.boxtracker.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding.AdPreloader;
import com.lannevel.union.sdk.gdt.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏视频实现类
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Slot the ad was loaded for. Every show callback passes it to AdPreloader.preloadDrawAdWf,
     * and the TT draw-feed constructor also reads the scene from it.
     */
    UnionAdSlot slot;
    /**
     * Metadata for reports and labels. Callbacks read this field when they fire rather than
     * capturing it, so a later setAdInfo changes what already-registered listeners report.
     * videoTime is treated as milliseconds: the countdown uses it directly and getVideoDuration
     * divides it by 1000.
     */
    AdInfo adInfo;
    private TTDrawFeedAd ttDrawFeedAd;
    private KsDrawAd ksDrawAd;
    private NativeUnifiedADData gdtAdData;
    private LiquidDrawVideoAd liquidDrawVideoAd;
    /**
     * Wall-clock milliseconds at construction. isValid and getCacheTime both measure the ad's age
     * from this value.
     */
    private long createTime = 0L;
    /**
     * Set only by the constructors, to "tt", "ks", "adx" or "gdt". Dispatching methods compare it
     * case-insensitively and also require the matching ad field, so once release nulls a field,
     * that source falls through to the default result.
     */
    private String source;
    long playStartTime = 0L;  //开始播放时间,用于上报播放时长
    /**
     * Milliseconds left on the scene-1 countdown. Each onTick subtracts 1000, so a resume can
     * build a new timer from what is left. Example: with videoTime 15000 and five ticks seen
     * before a pause, the resume timer runs for 10000 ms.
     */
    long remainingTime;//剩余时间
    /**
     * Static, so one timer is shared by every instance. Starting a countdown in any ad first
     * cancels whatever timer is stored, and release on any instance cancels it too.
     */
    static CountDownTimer countDownTimer;
    /**
     * Picks layouts and behaviours by value. In the TT draw-feed path, 1, 2 and 3 use the TT
     * layout and anything else uses the detail-card layout. Scene 1 adds the reward text and
     * countdown, scene 3 hides the info bar and slides it in after show, and in the GDT path scene
     * 0 shows the app detail card.
     */
    int scene;//广告场景
    /**
     * 视频广告接口
     */
    private TTNativeExpressAd ttExpressAd;

    /**
     * Views of the detail-card layout, built by setInteractionListener for TT draw-feed ads
     * outside scenes 1 to 3. render dereferences it, so that call must come first.
     */
    DrawVideoAdViewHolder adViewHolder;
    /**
     * Views of the TT layout used for scenes 1, 2 and 3. The countdown ticks and the scene-3
     * slide-in write to it after setup.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Built in createGdtView. The GDT media and status callbacks keep writing to it after the view
     * is returned; release sets it to null.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Holder whose ad_video_time label the KS countdown ticks write to. Tick updates run inside
     * try blocks, so a failed write only skips that label update.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Built layout for the TT draw-feed and GDT sources, assigned in setInteractionListener. Until
     * that call, getDrawView returns null for these two sources.
     */
    private View drawView;
    /**
     * Entry animation of the detail column. render cancels the previous one before loading a new
     * one, so only one runs at a time; release cancels it as well.
     */
    private Animator detailAnimator;
    /**
     * Caller's render, show and click listener. It is set once: setInteractionListener returns
     * early while this is non-null.
     */
    InteractionListener interactionListener;
    /**
     * Receives load, start, pause, resume, progress, completion and error events. It can be set
     * before or after setInteractionListener, because the callbacks read the field only when they
     * fire.
     */
    VideoListener videoListener;
    /**
     * Told about the download confirmation flow: title tap, dialog cancel and dialog download.
     */
    CustomItemClickListener customItemClickListener;

    /**
     * TT draw-feed constructor. Unlike the KS and GDT constructors, it takes the scene from the
     * slot rather than from an argument.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        source = "tt";
        ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
        scene = slot.getScene();
    }

    /**
     * TT express constructor. The scene is left at 0, and no scene check applies to express ads.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        source = "tt";
        ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }

    /**
     * KS constructor with an explicit scene, which the countdown in onVideoPlayStart checks for
     * value 1.
     */
    public DrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot slot) {
        source = "ks";
        ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }


    /**
     * adx constructor. The wrapped ad supplies its own view, duration, id and title, and scene
     * stays 0.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot slot) {
        source = "adx";
        liquidDrawVideoAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.slot = slot;
    }

    /**
     * GDT constructor. The scene passed here picks the layout branches in createGdtView.
     */
    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot slot) {
        source = "gdt";
        gdtAdData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.slot = slot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Inflates the GDT layout, fills it by scene, binds clickable and creative views, attaches the
     * media view for video ads and installs the event listener, then returns the root view. A null
     * ad gives null. Errors in the first try block are dropped, so a partly filled view can still
     * come back.
     */
    private View createGdtView(final NativeUnifiedADData nativeAd) {
        if (nativeAd == null) {
            return null;
        }
        View drawContainer = null;
        // The ad tool's context is used for inflation, Glide loads and the download dialog alike.
        final Context context = AdUnionTool.getAdTool().getContext();
        drawContainer = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(drawContainer);
        try {
            // Scene 3 starts with the info bar hidden; onADExposed slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                // The time label is shown only when there is something to count. onVideoStart
                // starts the timer under the same videoTime > 0 check.
                if (adInfo != null && adInfo.videoTime > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(nativeAd.getTitle());
            }
            // clickableViews go to bindAdToView as normal click targets and creativeViews as
            // creative targets; each branch below decides which list each view joins.
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 replaces the info bar with the app detail card, and its icon and action
            // button become the bound views.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                // The app name comes from the ad's app info and falls back to adInfo.appName when
                // that is absent or empty.
                String appName = nativeAd.getAppMiitInfo() != null ? nativeAd.getAppMiitInfo().getAppName() : "";
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(nativeAd.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(nativeAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(nativeAd.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // The close button only hides the card; this path has no code that shows it again.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });

            } else {
                gdtViewHolder.ad_title.setText(nativeAd.getTitle());
                gdtViewHolder.ad_action.setText(nativeAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Stores the icon URL on adInfo, which is then passed to the download dialog. A
                // null adInfo throws here, and the surrounding catch skips the rest of this setup.
                adInfo.iconUrl = nativeAd.getIconUrl();
                // For app ads, a title tap opens a confirmation dialog instead of going to the
                // SDK. Confirming clicks layoutAction, which is registered below as a clickable
                // view, so the SDK treats it as an ad click.
                if (nativeAd.isAppAd()) {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog downLoadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(nativeAd.getAdPatternType());
                            }
                            // A new dialog is built on each tap, but it is shown only while the
                            // current activity exists and is neither destroyed nor finishing,
                            // since Android cannot show a dialog on a window that is gone.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downLoadDialog.show();
                            }
                        }
                    });
                } else {
                    // For non-app ads the title is a creative view, so a tap on it goes straight
                    // to the SDK.
                    creativeViews.add(gdtViewHolder.layoutTitle);
                }
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // 绑定广告和View
            nativeAd.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);
        } catch (Exception e) {
            // Errors while filling the layout are dropped here; the media binding and event
            // listener below are still attached.
            e.getMessage();
        }
        // Only video-pattern ads get a media view and video callbacks; other patterns return with
        // just the layout and the event listener.
        if (nativeAd.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);//始终自动播放
            builder.setAutoPlayMuted(false);//自动播放时不静音
            builder.setDetailPageMuted(true);//在进入详情页时，是否静音播放
            builder.setNeedProgressBar(false);//是否显示视频进度条。false 不显示进度条
            //绑定视频广告的播放控制View
            nativeAd.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int i) {
                    // onVideoLoaded is the only preparation callback forwarded; init, loading and
                    // ready are left empty.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Opens a play span; the matching pause reports the time elapsed since this
                    // moment.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // Only scene 1 with a positive videoTime runs the visible countdown. Any
                    // stored timer is cancelled first, and because the field is static, that timer
                    // may belong to another instance.
                    if (scene == 1 && adInfo != null && adInfo.videoTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // Every start restarts from the full videoTime, discarding time left over
                        // from an earlier play.
                        remainingTime = (long) adInfo.videoTime;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // Ticks every 1000 ms. The label shows whole seconds by integer division:
                        // millisUntilFinished 14650 shows "14s".
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    // Keeps remainingTime in step with the ticks so that
                                    // onVideoResume can rebuild the timer from it.
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the length of the span just ended, then zeroes the start. Example: a
                    // play that starts at 10,000 ms and pauses at 16,500 ms reports 6500.
                    AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // Cancels without nulling; onVideoResume cancels again and then builds a fresh
                    // timer.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    // A resume opens a new play span, so pause-to-resume time is never counted as
                    // exposure.
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Outside scene 1, remainingTime stays 0, so resume builds no timer. In scene
                    // 1 it continues from the time left, for example 9000 ms after six ticks of a
                    // 15000 ms countdown.
                    if (remainingTime > 0) {
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported before the caller hears of it, and the label is then
                    // set to "0s" because the timer's onFinish does nothing.
                    AdEventReporter.reportAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    // The error is reported against adInfo.slotId, so adInfo must be non-null when a
                    // video error arrives.
                    AdEventReporter.reportAdError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
            });
        }
        // Installed for every GDT ad, video or not; exposure, click, error and app status events
        // arrive here.
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Exposure reaches the caller first, is then reported as both show and impress,
                // and finally triggers AdPreloader with the slot.
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportAdShow(adInfo);
                AdEventReporter.reportAdImpress(adInfo);
                AdPreloader.getInstance().preloadDrawAdWf(slot);
                // Reads the holder at callback time; after release it is null and the slide-in is
                // skipped.
                final RelativeLayout adInfoLayout = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (adInfoLayout != null) {
                    try {
                        // In scene 3 the bar appears 3000 + 500 = 3500 ms after exposure. It
                        // slides from one bar height below its place up to its place over 400 ms,
                        // finishing about 3900 ms after exposure.
                        if (scene == 3) {
                            // 延迟后从底部滑入广告信息栏
                            adInfoLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adInfoLayout != null) {
                                        final TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                                Animation.RELATIVE_TO_SELF, 0,
                                                Animation.RELATIVE_TO_SELF, 1,
                                                Animation.RELATIVE_TO_SELF, 0);
                                        translate.setDuration(400);
                                        adInfoLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adInfoLayout.setVisibility(View.VISIBLE);
                                                adInfoLayout.startAnimation(translate);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onADClicked() {
                // Clicks reach the caller with a null view and type 0, then are reported.
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportAdClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                // Errors go only to the caller, with a null view; nothing is sent to
                // AdEventReporter here.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Relabels both action texts from the SDK's app status; any exception thrown while
                // doing so is ignored.
                try {
                    if (nativeAd.isAppAd()) {
                        // Codes 0 and 32 share the download label. Code 4 shows progress, so
                        // progress 37 gives "下载37%". Codes the switch does not list fall back to
                        // the landing label.
                        switch (nativeAd.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + nativeAd.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + nativeAd.getProgress() + "%");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    } else {
                        // Non-app ads update only ad_action, always to the landing label.
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {
                }
            }
        });
        return drawContainer;
    }

    /**
     * Returns the view for the current source. adx and express ads supply their own, KS asks its
     * ad using the current activity, and TT draw-feed and GDT return drawView, which stays null
     * until setInteractionListener has run.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getView();
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * For adx, starts playback. For TT draw-feed ads outside scenes 1 to 3, plays the detail entry
     * animation. Every other case does nothing.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            // startVideo is posted to the main looper, so an adx render may be called from any
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    liquidDrawVideoAd.startVideo();
                }
            });
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null && (scene != 1 && scene != 2 && scene != 3)) {
            // Resets the layout to its starting state so that each render replays the same
            // sequence: button hidden and unselected, card hidden and moved 1000 px left, detail
            // column at rest.
            if (detailAnimator != null) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            adViewHolder.btn_video_ad_action.setVisibility(View.GONE);
            adViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            adViewHolder.rl_ad_detail_card.setTranslationX(-1000);
            adViewHolder.rl_ad_detail_card.clearAnimation();
            adViewHolder.ll_ad_detail.setTranslationX(0);
            adViewHolder.ll_ad_detail.clearAnimation();
            adViewHolder.btn_video_ad_action.setSelected(false);
            // Loads a fresh animator from resources on every render, targeted at the detail
            // column.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(adViewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Timed from animation start: the button appears after 3000 ms and becomes
                    // selected after 5000 ms. The null checks matter because release can null
                    // adViewHolder while these runnables are still pending.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adViewHolder != null) {
                                adViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adViewHolder != null) {
                                adViewHolder.btn_video_ad_action.setSelected(true);
                            }
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the column animation ends, the card becomes visible and slides from
                    // -1000 px to 0 over 300 ms.
                    adViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    adViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            detailAnimator.start();
        }
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener customItemClickListener) {
        // Stored only; the download dialogs read it when their buttons are pressed.
        this.customItemClickListener = customItemClickListener;
    }

    /**
     * 自渲染广告展示
     *
     * @param listener 渲染监听器
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Only the first listener takes effect. A second call returns at once, without rebuilding
        // views or replacing the listener.
        if (interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // adx ads render themselves and only render success is forwarded. Their click, show and
        // fail callbacks are left empty here, so no reports are sent from this path.
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            liquidDrawVideoAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, width);
                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String s, int i) {
                }
            });
            liquidDrawVideoAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            View drawContainer = null;
            // Outside scenes 1 to 3, the detail-card layout is built; scenes 1 to 3 take the else
            // branch with the TT layout.
            if (scene != 1 && scene != 2 && scene != 3) {
                final Context context = AdUnionTool.getAdTool().getContext();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                drawContainer = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                adViewHolder = new DrawVideoAdViewHolder(drawContainer);
                adViewHolder.video_layout.setVisibility(View.VISIBLE);
                // The SDK's player view is fetched here and placed into a cleared video_layout
                // further down.
                View playView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                // The icon falls back to the ad's logo bitmap when there is no icon URL; the same
                // image goes to both the head and app icon views.
                if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(adViewHolder.iv_head_icon);
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(adViewHolder.iv_app_icon);
                } else {
                    adViewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    adViewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                }
                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(adViewHolder.img_thumb);
                }
                adViewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                adViewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                adViewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                adViewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                // Appends a logo badge to the description. The drawable is sized 28 x 16 dp, which
                // is 56 x 32 px at density 2. The span covers characters 1 to 3 of " ad", so the
                // image replaces "ad" and the space separates it from the text.
                Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);//加入图标
                drawable.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(" ad");
                spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                adViewHolder.tv_desc.append(spannableString);
                adViewHolder.video_layout.removeAllViews();
                adViewHolder.video_layout.addView(playView);
                // The progress bar's maximum is the SDK duration times 1000, so a duration of 15.5
                // gives a max of 15500.
                int totalProgress = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                adViewHolder.pb_ad.setMax(totalProgress);
                // Closing slides the card back to -1000 px. The detail column returns to 0 only if
                // the card really ends there, so an interrupted slide leaves the column where it
                // is.
                adViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        if (adViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                            adViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                        }
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .start();
                    }

                });
                adViewHolder.tv_video_ad_action.setSelected(true);
                // When the SDK button text equals the view_detail string, " >" is appended to both
                // labels; any other text is shown as given.
                if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {
                    adViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    adViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                } else {
                    adViewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    adViewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                }

                //  可以被点击的view, 也可以把convertView放进来意味item可被点击
                List<View> clickViewList = new ArrayList<>();
                // Views in the click list are registered for the ad's normal click handling; the
                // action button and text are the creative triggers, whose click is reported.
                clickViewList.add(adViewHolder.layout_container_ad);
                //触发创意广告的view（点击下载或拨打电话）
                List<View> creativeViewList = new ArrayList<>();
                // Both action views are registered as creative views. Only onAdCreativeClick below
                // reports clicks, while onAdClicked is left empty.
                creativeViewList.add(adViewHolder.btn_video_ad_action);
                creativeViewList.add(adViewHolder.tv_video_ad_action);
                ttDrawFeedAd.registerViewForInteraction(adViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdEventReporter.reportAdClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdEventReporter.reportAdShow(adInfo);
                        AdEventReporter.reportAdImpress(adInfo);
                        AdPreloader.getInstance().preloadDrawAdWf(slot);
                    }

                });

                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        // Every TT video error is reported under the same event number with
                        // "errorCode:extraCode" as text, for example "5:2".
                        AdEventReporter.reportAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        // A play span opens on both start and continue, and each pause closes one
                        // with an exposure report.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        // Measures from playStartTime. If a pause arrives with no open span, the
                        // start is 0 and the reported value is the full current time.
                        AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdEventReporter.reportAdComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                // Download tracking is attached only to download-type ads.
                if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flags make the download-start and install-start reports
                        // fire once each, even though onDownloadActive repeats as progress
                        // advances.
                        private boolean finishedReported;
                        private boolean activeReported;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeReported) {
                                AdEventReporter.reportDownloadStart(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                AdEventReporter.reportInstallStart(adInfo);
                                if (adInfo != null) {
                                    // Hands the package name and adInfo to
                                    // TtAdLoader.addInstallListener. This is skipped when adInfo
                                    // is null, while reportInstallStart above still runs.
                                    TtAdLoader.addInstallListener(adInfo.packageName, adInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            } else {
                final Context context = AdUnionTool.getAdTool().getContext();
                // A final copy for use inside the title click listener below.
                final TTDrawFeedAd drawFeedAd = ttDrawFeedAd;
                ttDrawFeedAd.setCanInterruptVideoPlay(true);
                drawContainer = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                ttViewHolder = new TTDrawVideoAdViewHolder(drawContainer);
                // Scene 3 starts with the bar hidden and slides it in after show; scenes 1 and 2
                // show it at once.
                if (scene == 3) {
                    ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                } else {
                    ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                }
                ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                View playView;
                playView = ttDrawFeedAd.getAdView();
                ttDrawFeedAd.setCanInterruptVideoPlay(true);

                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                }
                ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                // The label follows the interaction type: download ads get the download label and
                // every other type gets the landing label.
                ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                if (scene == 1) {
                    if (adInfo != null && adInfo.videoTime > 0) {
                        ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    }
                    ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                } else {
                    ttViewHolder.ad_video_time.setVisibility(View.GONE);
                    ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                }
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(ttViewHolder.layout_container_ad);
                List<View> creativeViews = new ArrayList<>();
                // Non-download ads add the title as a plain clickable view. Download ads make it
                // open the confirmation dialog instead, whose download button clicks layoutAction.
                if (ttDrawFeedAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    clickableViews.add(ttViewHolder.layoutTitle);
                } else {
                    ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");
                            Dialog downLoadDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    ttViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(drawFeedAd.getInteractionType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() &&
                                    !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                downLoadDialog.show();
                            }
                        }
                    });
                }
                // layoutAction is clickable in both cases, so the dialog's performClick still
                // reaches the SDK; creativeViews stays empty in this branch.
                clickableViews.add(ttViewHolder.layoutAction);
                ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickableViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdEventReporter.reportAdClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdEventReporter.reportAdShow(adInfo);
                        AdEventReporter.reportAdImpress(adInfo);
                        AdPreloader.getInstance().preloadDrawAdWf(slot);
                        final RelativeLayout adInfoLayout = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                        if (adInfoLayout != null) {
                            try {
                                // Same delayed slide-in as the GDT path: visible 3500 ms after
                                // show, with a 400 ms animation.
                                if (scene == 3) {
                                    // 延迟后从底部滑入广告信息栏
                                    adInfoLayout.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (adInfoLayout != null) {
                                                final TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                                                        Animation.RELATIVE_TO_SELF, 0,
                                                        Animation.RELATIVE_TO_SELF, 1,
                                                        Animation.RELATIVE_TO_SELF, 0);
                                                translate.setDuration(400);
                                                adInfoLayout.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        adInfoLayout.setVisibility(View.VISIBLE);
                                                        adInfoLayout.startAnimation(translate);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    }, 3000);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extraCode);
                        }
                        AdEventReporter.reportAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                        // Same countdown rule as GDT: scene 1 with a positive videoTime,
                        // restarting from the full time and cancelling any stored timer.
                        if (scene == 1 && adInfo != null && adInfo.videoTime > 0) {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            remainingTime = (long) adInfo.videoTime;
                            countDownTimer = new CountDownTimer(remainingTime, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingTime = remainingTime - 1000;
                                        if (millisUntilFinished < 0) {
                                            ttViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        // Closes the play span, and also cancels the countdown.
                        AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                        playStartTime = 0;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        // Only a new play span is opened here; unlike the GDT and KS resume
                        // callbacks, this does not build a countdown timer.
                        playStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdEventReporter.reportAdComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }
                });
                if (ttDrawFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        private boolean finishedReported;
                        private boolean activeReported;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!activeReported) {
                                AdEventReporter.reportDownloadStart(adInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String
                                appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            if (!finishedReported) {
                                AdEventReporter.reportInstallStart(adInfo);
                                if (adInfo != null) {
                                    TtAdLoader.addInstallListener(adInfo.packageName, adInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
                // The player view is attached last, after all listeners are set, into a cleared
                // container.
                ttViewHolder.video_layout.removeAllViews();
                ttViewHolder.video_layout.addView(playView);
            }
            // Both TT draw-feed branches end here: the built layout becomes drawView and success
            // is reported at once with size 0 x 0. This dereferences interactionListener, so the
            // listener passed in must be non-null.
            drawView = drawContainer;
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // GDT builds its view synchronously and reports success with size 0 x 0, just like TT
            // draw-feed.
            drawView = createGdtView(gdtAdData);
            interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        // Express ads render asynchronously. ttExpressAd.render() at the end starts rendering, and
        // the SDK's onRenderSuccess or onRenderFail is forwarded with the real view and size.
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventReporter.reportAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventReporter.reportAdShow(adInfo);
                    AdEventReporter.reportAdImpress(adInfo);
                    AdPreloader.getInstance().preloadDrawAdWf(slot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int i, int i1) {
                    if (videoListener != null) {
                        videoListener.onVideoError(i, i1);
                    }
                    AdEventReporter.reportAdError(adInfo.slotId, "tt", 60009, i + ":" + i1);
                }

                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    // Exposure spans work as in the other sources: start and continue open a span,
                    // and pause reports and closes it.
                    AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long l, long l1) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(l, l1);
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdEventReporter.reportAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });
            // Same once-only download and install-start reporting as the draw-feed paths, attached
            // only for download-type express ads.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {

                    private boolean finishedReported;
                    private boolean activeReported;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            AdEventReporter.reportDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedReported) {
                            AdEventReporter.reportInstallStart(adInfo);
                            if (adInfo != null) {
                                TtAdLoader.addInstallListener(adInfo.packageName, adInfo);
                            }
                            finishedReported = true;
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // Called after all listeners are attached, so no render, show or video event can
            // arrive unobserved.
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // KS reports success immediately, before its interaction listener is set. The size is
            // the current activity's screen width in dp and the height from UIUtils.getHeight.
            if (listener != null) {
                final float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                final float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            // Show and click are forwarded with a null view and type 0, then reported as in the
            // other sources.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventReporter.reportAdShow(adInfo);
                    AdEventReporter.reportAdImpress(adInfo);
                    AdPreloader.getInstance().preloadDrawAdWf(slot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventReporter.reportAdClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoPlayStart");
                    // The KS countdown follows the same scene-1 rule and writes to ksViewHolder.
                    if (scene == 1 && adInfo != null && adInfo.videoTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        remainingTime = (long) adInfo.videoTime;
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    playStartTime = System.currentTimeMillis();
                    BLogger.d("UAD_LOG", "onVideoPlayResume");
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Resume rebuilds the timer from remainingTime only in scene 1. For example, a
                    // 15000 ms countdown paused after five ticks resumes from 10000.
                    if (scene == 1 && adInfo != null && remainingTime > 0) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        countDownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime = remainingTime - 1000;
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");
                    AdEventReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventReporter.reportAdComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        // The KS error callback carries no details, so the fixed code 403 is
                        // forwarded and reported with the text "403:403".
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventReporter.reportAdError(adInfo.slotId, "ks", 60009, "403:403");
                }
            });
        }
    }

    @Override
    public void setVideoListener(VideoListener videoListener) {
        // Stored only; the video callbacks read it each time they fire.
        this.videoListener = videoListener;
    }

    @Override
    public String getCpm() {
        // Returns adInfo.cpm, or "0" when there is no adInfo.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public double getVideoDuration() {
        // Returns seconds. adx asks its ad, and the other sources convert adInfo.videoTime from
        // milliseconds, so 15000 gives 15.0. Returns 0 when nothing matches.
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoTime / 1000.0;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoTime / 1000.0;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoTime / 1000.0;
        }
        return 0;
    }

    @Override
    public String getSource() {
        // The tag set by the constructor, which can differ from source(), the value taken from
        // adInfo.
        return source;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean isValid() {
        // Valid while younger than adInfo.validTime ms, or 1,200,000 ms (20 minutes) when that is
        // missing or not positive. The test is strict, so an ad exactly 1,200,000 ms old is
        // already invalid.
        long effectTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 1200000L;
        return System.currentTimeMillis() - createTime < effectTime;
    }

    private static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncation: 28 dp at density 2.625 is
        // 73.5 + 0.5 = 74.0, giving 74.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        // Replaces the metadata read by later reports and accessors, including callbacks that were
        // registered earlier.
        this.adInfo = adInfo;
    }

    @Override
    public String source() {
        // The network name from adInfo, or null without adInfo; getSource returns the
        // constructor's tag instead.
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public void destroy() {
        // Calls destroy on the GDT and TT draw-feed ads only; references, views and listeners stay
        // in place.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public void release() {
        // Drops references and listeners. adx and express ads are destroyed, TT draw-feed and KS
        // ads are only set to null, and the animator and countdown are cancelled. After this, the
        // dispatching methods fall through to their defaults for the nulled sources.
        if (liquidDrawVideoAd != null) {
            liquidDrawVideoAd.destroy();
            liquidDrawVideoAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        adViewHolder = null;
        // Because the timer is static, this also stops a countdown started by any other instance.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public int getProType() {
        // Returns -1 when there is no adInfo.
        return adInfo == null ? -1 : adInfo.proType;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction as text, by integer division: 65,432 ms gives "65".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getId() {
        // adx asks its ad. The other sources check only the tag and adInfo, so they still return
        // adInfo.id after release. Anything else gives an empty string.
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getId();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public String getTitle() {
        // Same dispatch as getId: adx asks its ad, the others return adInfo.title, and the
        // fallback is an empty string.
        if ("adx".equalsIgnoreCase(source) && liquidDrawVideoAd != null) {
            return liquidDrawVideoAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public String getWfSort() {
        // Empty string without adInfo; otherwise adInfo.wfSort as stored.
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }
}
