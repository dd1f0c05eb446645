/*
 * Wraps one feed ad from one of several ad sources behind the UnionFeedAd interface, choosing the
 * source by the sourceName string each constructor sets and by whether that source's object is
 * non-null. getView() builds the view: for native ads it inflates a layout once, caches it with a
 * view holder and loads images into it through Glide, while express ads, ks and noah return a view
 * made by their own SDK. render() then fills the holder's text views and binds the source's click,
 * exposure, render-failure and dislike callbacks to the listener and dislike callback stored here.
 * For native ads render() reads the holder that getView() built, so getView() must run first. The
 * construction time drives isValid() and getCacheTime(), and release() drops the cached views and
 * destroys the source objects that support it.
 */
package com.lannevel.union.sdk.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ui.AdViewHolder;
import com.lannevel.union.sdk.ui.AdViewHolder.GroupAdViewHolder;
import com.lannevel.union.sdk.ui.AdViewHolder.LargeAdViewHolder;
import com.lannevel.union.sdk.ui.AdViewHolder.SmallAdViewHolder;
import com.lannevel.union.sdk.ui.GDTAdViewHolder;
import com.lannevel.union.sdk.ui.LotteryView;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.elravo.api.NativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor fills one source field, and the setters can fill more. getView(), render() and
 * getType() test sourceName before they test any source field, so they only use a field that
 * matches the name chosen at construction.
 */
public final class FeedAdImpl implements UnionFeedAd{
    /**
     * One field per kind of source object. A constructor sets exactly one of them, and release()
     * nulls some of them, which makes the matching branches in getView() and render() stop
     * matching.
     */
    private ExpressResponse sspExpressResponse;
    private NativeResponse sspResponse;
    private KsFeedAd ksAd;
    private TTNativeExpressAd ttExpressAd;
    private TTFeedAd ttFeedAd;
    private NativeExpressADView gdtExpressView;
    private LiquidFeedAd adxAd;
    private NativeAd noahAd;
    /**
     * The cached native layout shared by the adx, tt feed and ssp native paths of getView().
     * render() registers it as the click container. It stays null until getView() builds it, and
     * release() sets it back to null.
     */
    private ViewGroup groupView;
    /**
     * Receives click, exposure and render-failure events. Every source callback reads this field
     * when the event fires, so the listener can be set before or after render() and still receive
     * later events.
     */
    InteractionListener interactionListener;
    /**
     * Receives dislike events. The tt express path passes onSelected, onCancel and onRefuse
     * straight through, while the ssp, ks and ssp express dislike-reason paths report onCancel.
     */
    DislikeCallback dislikeCallback;
    /**
     * Optional metadata: size, templateType, cpm, validTime, title, wfSort and source. getCpm(),
     * getTitle(), getWfSort(), source(), isValid() and the size code in getView() each fall back
     * to a default value when it is null.
     */
    AdInfo adInfo;
    private NativeUnifiedADData gdtNativeData;
    /**
     * Set at the end of every render() call, whatever branch ran, so every later call returns at
     * once.
     */
    private boolean rendered;
    /**
     * Holds the last view returned by ksAd.getFeedView(). Each getView() call on a ks ad
     * overwrites it.
     */
    View ksFeedView;
    boolean useSlot;
    /**
     * Set by the ssp, tt express, ks and noah constructors. Only the ssp native paths in getView()
     * and render() read it, where slot type 0 switches to a FeedNativeView.
     */
    UnionAdSlot adSlot;

    /**
     * Defaults to "ssp", which the two ssp constructors leave in place; every other constructor
     * overwrites it. Every comparison against it uses equalsIgnoreCase.
     */
    private String sourceName = "ssp";
    /**
     * Filled by setClickViews() and cleared by release().
     */
    private List<View> clickViews;
    /**
     * Wall-clock milliseconds at construction. Every constructor sets it, and isValid() and
     * getCacheTime() measure age from it.
     */
    private long createTime = 0;



    /**
     * ssp express constructor. sourceName stays "ssp", and because sspResponse is null, getView()
     * and render() fall through to the sspExpressResponse branches.
     */
    public FeedAdImpl(ExpressResponse response, AdInfo info, boolean useSlot, UnionAdSlot adSlot) {
        sspExpressResponse = response;
        adInfo = info;
        this.useSlot = useSlot;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }
    /**
     * ssp native constructor. Its adSlot decides between the FeedNativeView path, used for slot
     * type 0, and the inflated layouts.
     */
    public FeedAdImpl(NativeResponse response, AdInfo info, boolean useSlot, UnionAdSlot adSlot) {
        sspResponse = response;
        adInfo = info;
        this.useSlot = useSlot;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * tt feed constructor. useSlot and adSlot keep their defaults, false and null.
     */
    public FeedAdImpl(TTFeedAd feedAd, AdInfo info) {
        sourceName = "tt";
        ttFeedAd = feedAd;
        adInfo = info;
        createTime = System.currentTimeMillis();
    }

    /**
     * tt express constructor. getView() returns the SDK's express view, and render() binds
     * listeners and starts the SDK's own rendering.
     */
    public FeedAdImpl(TTNativeExpressAd nativeAd, AdInfo info, boolean useSlot, UnionAdSlot adSlot) {
        sourceName = "tt";
        ttExpressAd = nativeAd;
        adInfo = info;
        createTime = System.currentTimeMillis();
        this.useSlot = useSlot;
        this.adSlot = adSlot;
    }

    /**
     * ks constructor. The view comes from ksAd.getFeedView() on every getView() call, and render()
     * only attaches listeners.
     */
    public FeedAdImpl(KsFeedAd feedAd, AdInfo info, boolean useSlot, UnionAdSlot adSlot) {
        sourceName = "ks";
        ksAd = feedAd;
        adInfo = info;
        createTime = System.currentTimeMillis();
        this.useSlot = useSlot;
        this.adSlot = adSlot;
    }

    /**
     * adx constructor. Like the tt feed and gdt native constructors, it takes no slot, so adSlot
     * stays null.
     */
    public FeedAdImpl(LiquidFeedAd liquidFeedAd, AdInfo info) {
        sourceName = "adx";
        adxAd = liquidFeedAd;
        adInfo = info;
        createTime = System.currentTimeMillis();
    }

    /**
     * noah constructor. getView() asks the ad for a fresh view on each call, and render() has no
     * noah branch.
     */
    public FeedAdImpl(NativeAd feedAd, AdInfo info, boolean useSlot, UnionAdSlot adSlot) {
        sourceName = "noah";
        noahAd = feedAd;
        adInfo = info;
        this.useSlot = useSlot;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * gdt express constructor. It takes no AdInfo, so getCpm() returns "0", getTitle() returns ""
     * and isValid() uses its default limit.
     */
    public FeedAdImpl(NativeExpressADView gdtAdView) {
        sourceName = "gdt";
        gdtExpressView = gdtAdView;
        adInfo = null;
        createTime = System.currentTimeMillis();
    }

    /**
     * gdt native constructor. getView() builds gdt-specific layouts into gdtGroupView, and
     * render() binds the ad and any video to them.
     */
    public FeedAdImpl(NativeUnifiedADData ad,AdInfo info) {
        sourceName = "gdt";
        gdtNativeData = ad;
        adInfo = info;
        createTime = System.currentTimeMillis();
    }


    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Returns the age in whole seconds as a string. Integer division drops the remainder, so
        // an ad built 125 900 ms ago reports "125".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public DislikeCallback getDislikeCallback() {
        return dislikeCallback!=null?dislikeCallback:null;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressView;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener!=null?interactionListener:null;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahAd;
    }

    @Override
    public String getSource() {
        // Returns the name the constructor set: "ssp", "tt", "ks", "adx", "noah" or "gdt".
        return sourceName;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressResponse;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspResponse;
    }

    @Override
    public String getTitle() {
        // Only the adx source takes its title from the ad object. Every other source, and adx
        // after release() nulls adxAd, uses AdInfo.title, or "" when there is no AdInfo.
        if ("adx".equalsIgnoreCase(sourceName) && adxAd!=null) {
            return adxAd.getTitle();
        }
        return adInfo!=null ? adInfo.title : "";

    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttExpressAd;
    }

    @Override
    public int getType() {
        // Each check needs both the source name and its object. A tt feed ad, a gdt express view,
        // ks, ssp and noah ads, and any ad whose object release() nulled, therefore all return 0.
        if ("adx".equalsIgnoreCase(sourceName) && adxAd!=null) {
            return adxAd.getType();
        }
        if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            // For tt express ads the value is the interaction type, which render() compares with
            // TTAdConstant.INTERACTION_TYPE_DOWNLOAD.
            return ttExpressAd.getInteractionType();
        }
        if ("gdt".equalsIgnoreCase(sourceName) && gdtNativeData != null)
            return gdtNativeData.getAdPatternType();
        return 0;
    }

    /**
     * The gdt native path keeps its own holder and layout because it uses GDTAdViewHolder classes
     * and gdt layouts. The other native paths share viewHolder and groupView.
     */
    private AdViewHolder viewHolder;
    private GDTAdViewHolder gdtViewHolder;
    private ViewGroup gdtGroupView;

    @Override
    public View getView() {
        // Branches are tried in order, and the first one whose name matches sourceName and whose
        // object is non-null wins. For "tt" the feed ad is tried before the express ad, for "gdt"
        // the native data before the express view, and for "ssp" the native response before the
        // express response.
        if ("adx".equalsIgnoreCase(sourceName) && adxAd != null) {
            // The adx layout is built once and cached in groupView, so later calls return the same
            // view with its images already requested.
            if (groupView == null) {
                if (adxAd == null) {
                    return null;
                }
                // Inflation and the Glide requests use the context held by AdUnionTool's tool.
                Context context = AdUnionTool.getAdTool().getContext();

                int width = 0;
                int height = 0;
                int adType = 0;
                if (adInfo != null) {
                    // AdInfo sizes are treated as dp and converted to pixels with densityDpi /
                    // 160. At 480 dpi a width of 360 becomes 360 × 3 = 1080 px. The cast
                    // truncates, so at 120 dpi a width of 1 gives 0.75 and then 0.
                    width =  (int) (adInfo.width * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    height =  (int) (adInfo.height * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    adType = adInfo.templateType;
                }
                // template layouts 101-104
                if (adType == 101 || adType == 102 || adType == 103 || adType == 104 ) {
                    // templateType 101 to 104 select template layouts a to d in that order and
                    // take priority over the ad's own mode. With no AdInfo, adType stays 0 and
                    // never matches.
                    int tempId = adType == 101 ? R.layout.listitem_ad_template_a :
                            adType == 102 ? R.layout.listitem_ad_template_b :
                                    adType == 103 ? R.layout.listitem_ad_template_c : R.layout.listitem_ad_template_d;
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(tempId, null);
                    // A converted size of 0 falls back to MATCH_PARENT for the width and
                    // WRAP_CONTENT for the height, so an ad without AdInfo fills the width and
                    // sizes its height to its content.
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                            height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                    String imageUrl = adxAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);
                    if (adType == 104 ) { // template d contains a lottery view
                        LotteryView mLottery = groupView.findViewById(R.id.lottery);
                        // The lottery view gets the unconverted adInfo.width, not the pixel width
                        // computed above. adInfo is non-null here, because adType can only be 104
                        // when AdInfo supplied it.
                        mLottery.setExpressViewWidth((int) adInfo.width);
                    }
                } else if (adxAd.getMode() == 1 || adType == 100) {
                    // Outside the templates, mode 1 or templateType 100 selects the single
                    // large-image layout. templateType 100 selects it whatever the mode is.
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                            height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                    String imageUrl = adxAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);
                } else if (adxAd.getMode() == 5) {
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                            height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                    String imageUrl1 = adxAd.getImageUrl();
                    String imageUrl2 = adxAd.getimageUrl2();
                    String imageUrl3 = adxAd.getImageUrl3();
                    Glide.with(context).load(imageUrl1).into(((GroupAdViewHolder) viewHolder).mGroupImage1);
                    Glide.with(context).load(imageUrl2).into(((GroupAdViewHolder) viewHolder).mGroupImage2);
                    Glide.with(context).load(imageUrl3).into(((GroupAdViewHolder) viewHolder).mGroupImage3);
                } else {
                    // Any other mode falls back to the small-image layout showing the first image.
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                            height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                    String imageUrl = adxAd.getImageUrl();
                    Glide.with(context).load(imageUrl).into(((SmallAdViewHolder) viewHolder).mSmallImage);
                }
                // The adx logo is shown only when the ad carries a logo bitmap and the adx manager
                // enables logos. Otherwise mLogo keeps whatever visibility its layout gives it.
                if (adxAd.getLogo() != null && AdTool.getAdTool().getAdxManager().isLogoEnable()) {
                    viewHolder.mLogo.setImageBitmap(adxAd.getLogo());
                    viewHolder.mLogo.setVisibility(View.VISIBLE);
                }
                return groupView;
            } else {
                return groupView;
            }
        } else if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            // Uses the same caching as the adx branch: the tt feed layout is built once into
            // groupView.
            if (groupView != null) {
                return groupView;
            }
            if (ttFeedAd == null) {
                return null;
            }
            Context context = AdUnionTool.getAdTool().getContext();

            int width = 0;
            int height = 0;
            int adType = 0;
            if (adInfo != null) {
                width =  (int) (adInfo.width * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                height =  (int) (adInfo.height * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                adType = adInfo.templateType;
            }

            if (adType == 101 || adType == 102 || adType == 103 || adType == 104 ) {

                int tempId = adType == 101 ? R.layout.listitem_ad_template_a :
                        adType == 102 ? R.layout.listitem_ad_template_b :
                                adType == 103 ? R.layout.listitem_ad_template_c : R.layout.listitem_ad_template_d;
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(tempId, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                // Every tt layout reads getImageList().get(0), so this path needs at least one
                // image in the list. An empty list makes get(0) throw IndexOutOfBoundsException.
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);

                if (adType == 104 ) { // template d contains a lottery view
                    LotteryView mLottery = groupView.findViewById(R.id.lottery);
                    mLottery.setExpressViewWidth((int) adInfo.width);
                }
            } else if ( ttFeedAd.getImageMode() == 3 || adType == 100) {
                // Without a template, image mode 3 or templateType 100 selects the large layout,
                // image mode 4 the three-image layout and any other mode the small one.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (ttFeedAd.getImageMode() == 4) {
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                // The three-image layout reads indices 0 to 2, so image mode 4 needs at least
                // three images in the list.
                String imageUrl1 = ttFeedAd.getImageList().get(0).getImageUrl();
                String imageUrl2 = ttFeedAd.getImageList().get(1).getImageUrl();
                String imageUrl3 = ttFeedAd.getImageList().get(2).getImageUrl();
                Glide.with(context).load(imageUrl1).into(((GroupAdViewHolder) viewHolder).mGroupImage1);
                Glide.with(context).load(imageUrl2).into(((GroupAdViewHolder) viewHolder).mGroupImage2);
                Glide.with(context).load(imageUrl3).into(((GroupAdViewHolder) viewHolder).mGroupImage3);
            } else {
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                String imageUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imageUrl).into(((SmallAdViewHolder) viewHolder).mSmallImage);
            }

            // The tt logo is set from getAdLogo() and made visible every time, with no enable
            // check like the one in the adx branch.
            viewHolder.mLogo.setImageBitmap(ttFeedAd.getAdLogo());
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            return groupView;
        } else if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            // Express ads supply their own finished view. Nothing is inflated or cached here, and
            // render() starts the tt rendering.
            return ttExpressAd.getExpressAdView();
        } else if ("gdt".equalsIgnoreCase(sourceName) && gdtNativeData != null) {
            // gdt native layouts are cached in gdtGroupView, separately from groupView.
            if (gdtGroupView != null) {
                return gdtGroupView;
            }
            if (gdtNativeData == null) {
                return null;
            }
            Context context = AdUnionTool.getAdTool().getContext();
            int width = 0;
            int height = 0;
            int adType = 0;
            if (adInfo != null) {
                width =  (int) (adInfo.width * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                height =  (int) (adInfo.height * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                adType = adInfo.templateType;
            }
            int adPatternType = gdtNativeData.getAdPatternType();
            if (adType == 101 || adType == 102 || adType == 103 || adType == 104 ) {

                // The gdt templates use gdt-specific layouts a to d and a GDTAdViewHolder, so
                // render() can bind the ad to the holder's mContainer.
                int tempId = adType == 101 ? R.layout.listitem_gdt_ad_template_a :
                        adType == 102 ? R.layout.listitem_gdt_ad_template_b :
                                adType == 103 ? R.layout.listitem_gdt_ad_template_c : R.layout.listitem_gdt_ad_template_d;
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(tempId, null);
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                String imageUrl = gdtNativeData.getImgUrl();
                Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
                if (adType == 104 ) { // template d contains a lottery view
                    LotteryView mLottery = gdtGroupView.findViewById(R.id.lottery);
                    mLottery.setExpressViewWidth((int) adInfo.width);
                }
            } else if (gdtNativeData.getAdPatternType() == 4 || gdtNativeData.getAdPatternType() == 1) {
                // Without a template, pattern types 4 and 1 take the large layout, 3 takes the
                // three-image layout, and NATIVE_VIDEO takes the video layout unless templateType
                // is 105.
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_large_pic, null);
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                String imageUrl = gdtNativeData.getImgUrl();
                Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
            } else if (gdtNativeData.getAdPatternType() == 3) {
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_group_pic, null);
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                gdtViewHolder = new GDTAdViewHolder.GroupAdViewHolder(gdtGroupView);
                // Pattern type 3 needs at least three URLs in getImgList(); with fewer, get()
                // throws.
                List<String> images = gdtNativeData.getImgList();
                String imageUrl1 = images.get(0);
                String imageUrl2 = images.get(1);
                String imageUrl3 = images.get(2);
                Glide.with(context).load(imageUrl1).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage1);
                Glide.with(context).load(imageUrl2).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage2);
                Glide.with(context).load(imageUrl3).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage3);
            } else if (gdtNativeData.getAdPatternType() == AdPatternType.NATIVE_VIDEO && adInfo.templateType != 105) { // video ad
                // The video layout loads no image here. render() binds the media view to it and
                // starts playback.
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_video, null);
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                // The video holder is what render() casts to when the pattern type is 2 and this
                // holder was built here.
                gdtViewHolder = new GDTAdViewHolder.VideoAdViewHolder(gdtGroupView);
            } else {
                // Every remaining pattern, including video ads with templateType 105, gets the
                // small layout filled from getImgUrl().
                gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_small_pic, null);
                gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                gdtViewHolder = new GDTAdViewHolder.SmallAdViewHolder(gdtGroupView);
                String imageUrl = gdtNativeData.getImgUrl();
                Glide.with(context).load(imageUrl).into(((GDTAdViewHolder.SmallAdViewHolder) gdtViewHolder).mSmallImage);
            }
            return gdtGroupView;
        } else if ("gdt".equalsIgnoreCase(sourceName) && gdtExpressView != null) {
            // The gdt express view is returned as it is, and render() calls its render().
            return gdtExpressView;
        } else if ("ssp".equalsIgnoreCase(sourceName) && sspResponse != null) {
            // With slot type 0, a FeedNativeView is built on the current Activity and given the
            // response, cast to XAdNativeResponse. It is not cached, so each call returns a new
            // view and groupView stays null.
            if (adSlot != null && adSlot.getSlotType() == 0) {
                View view;
                view = new FeedNativeView(UnionActivityUtils.getInstance().getCurrentActivity());
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((FeedNativeView) view).setAdData((XAdNativeResponse) sspResponse);
                return view;
            }

            // For other slot types, the ssp layout is cached the same way as the adx and tt
            // layouts.
            if (groupView != null) {
                return groupView;
            }
            if (sspResponse == null) {
                return null;
            }
            Context context = AdUnionTool.getAdTool().getContext();

            int width = 0;
            int height = 0;
            int adType = 0;
            if (adInfo != null) {
                width =  (int) (adInfo.width * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                height =  (int) (adInfo.height * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                adType = adInfo.templateType;
            }
            // ssp accepts only templates 101 to 103, so templateType 104 falls through to the
            // image checks below.
            if (adType == 101 || adType == 102 || adType == 103) {
                int tempId = adType == 101 ? R.layout.listitem_ad_template_a :
                        adType == 102 ? R.layout.listitem_ad_template_b :R.layout.listitem_ad_template_c;
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(tempId, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imageUrl = sspResponse.getImageUrl();
                Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (!TextUtils.isEmpty(sspResponse.getImageUrl()) || adType == 100) {
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imageUrl = sspResponse.getImageUrl();
                Glide.with(context).load(imageUrl).into(((LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (sspResponse.getMultiPicUrls() != null && sspResponse.getMultiPicUrls().size() >= 3) {
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                String imageUrl1 = sspResponse.getMultiPicUrls().get(0);
                String imageUrl2 = sspResponse.getMultiPicUrls().get(1);
                String imageUrl3 = sspResponse.getMultiPicUrls().get(2);
                Glide.with(context).load(imageUrl1).into(((GroupAdViewHolder) viewHolder).mGroupImage1);
                Glide.with(context).load(imageUrl2).into(((GroupAdViewHolder) viewHolder).mGroupImage2);
                Glide.with(context).load(imageUrl3).into(((GroupAdViewHolder) viewHolder).mGroupImage3);
            } else {
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                        height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                // The small layout shows the icon URL. This branch runs only when there is no main
                // image URL and fewer than three multi-picture URLs.
                String imageUrl = sspResponse.getIconUrl();
                Glide.with(context).load(imageUrl).into(((SmallAdViewHolder) viewHolder).mSmallImage);
            }
            // The ssp logo comes from a URL and is loaded by Glide, unlike the bitmaps used for
            // adx and tt.
            String baiduLogoUrl = sspResponse.getBaiduLogoUrl();
            Glide.with(context).load(baiduLogoUrl).into(viewHolder.mLogo);
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            return groupView;
        } else if ("ssp".equalsIgnoreCase(sourceName) && sspExpressResponse != null) {
            // Returns the express response's own view. Its listeners and rendering are set up in
            // render().
            return sspExpressResponse.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(sourceName) && ksAd != null) {
            // The ks and noah views are requested from their SDKs on every call, using the current
            // Activity. The ks view is also kept in ksFeedView.
            ksFeedView = ksAd.getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
            return ksFeedView;

        } else if ("noah".equalsIgnoreCase(sourceName) && noahAd != null) {
            View view = noahAd.getView(UnionActivityUtils.getInstance().getCurrentActivity());
            return view;
        } else {
            // Returns null when no branch matches, for example after release() nulls the matching
            // source object, or when a setter stored an object whose source differs from
            // sourceName.
            return null;
        }
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    /**
     * An ad is valid while its age is less than AdInfo.validTime in ms. When there is no
     * AdInfo, or validTime is not positive, the limit is 1 200 000 ms, which is 20 minutes.
     */
    @Override
    public boolean isValid() {
        long maxTime;
        if (adInfo != null && adInfo.validTime > 0) {
            maxTime = adInfo.validTime;
        } else {
            // default validity: 20 minutes
            maxTime = 1200000L;
        }
        // The comparison is strict. With validTime 5000, an ad created exactly 5000 ms ago is
        // already invalid, while one created 4999 ms ago is still valid.
        return System.currentTimeMillis() - createTime < maxTime;
    }

    @Override
    public void release() {
        // Among the source objects, adxAd is only dropped, while ttExpressAd, gdtNativeData and
        // gdtExpressView are destroyed before being nulled. The other source fields keep their
        // references.
        if (adxAd != null) {
            adxAd = null;
        }
        // With the cached layouts and holders gone, a getView() call on a source that is still set
        // would inflate a new layout.
        if (groupView != null) {
            groupView = null;
        }

        if (viewHolder != null) {
            viewHolder = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
        if (gdtNativeData != null) {
            gdtNativeData.destroy();
            gdtNativeData = null;
        }
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }
        if (gdtGroupView != null) {
            gdtGroupView = null;
        }
        if (gdtViewHolder != null) {
            gdtViewHolder = null;
        }
        if (clickViews != null) {
            clickViews = null;
        }

    }

    @Override
    public void render() {
        // Binding runs at most once per object. The flag is set at the end even when no branch did
        // anything.
        if (rendered) {
            return;
        }
        // The adx, tt feed, gdt native and ssp native branches need the holder that getView()
        // built. If render() runs before getView(), they skip the binding, and the flag then
        // blocks every later attempt.
        if ("adx".equalsIgnoreCase(sourceName) && adxAd != null) {
            if (viewHolder != null && adxAd != null) {

                // mTitle is filled from getDescreption() and mDescription from getTitle(). Each
                // view is null-checked before use.
                if (viewHolder.mTitle != null) {
                    viewHolder.mTitle.setText(adxAd.getDescreption());
                }
                if (viewHolder.mDescription != null) {
                    viewHolder.mDescription.setText(adxAd.getTitle());
                }
                if (viewHolder.mAction != null) {
                    // Type 5 shows the download label and any other type the landing label. The
                    // same type decides below whether a download listener is attached.
                    viewHolder.mAction.setText(adxAd.getType() == 5 ?
                            R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                }
                ViewGroup container = groupView;
                // The whole cached layout is passed as both container and click view, so a tap
                // anywhere on it counts as a click.
                adxAd.registerInteraction(container, container, new LiquidFeedAd.InteractionListener() {
                    @Override
                    public void onAdExposure() {
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }
                });

                if (adxAd.getType() == 5) {
                    // The download callbacks are empty, so download progress is not passed on to
                    // this object's listeners.
                    adxAd.setDownloadListener(new LiquidFeedAd.DownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(int done,int total, String fileName, String appName ) {
                        }

                        @Override
                        public void onDownloadPaused(int done,int total, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(int total, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed( int total,String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled( String appName) {
                        }
                    });
                }
            }

        } else if ("tt".equalsIgnoreCase(sourceName) && ttFeedAd != null) {
            if (viewHolder != null && ttFeedAd != null) {
                if (viewHolder.mTitle != null) {
                    viewHolder.mTitle.setText(ttFeedAd.getDescription());
                }
                if (viewHolder.mDescription != null) {
                    viewHolder.mDescription.setText(ttFeedAd.getTitle());
                }
                if (viewHolder.mAction != null) {
                    viewHolder.mAction.setText(ttFeedAd.getButtonText());
                }
                ViewGroup container = groupView;
                // The layout is the only click view and the only creative view. onAdClicked and
                // onAdCreativeClick are both reported as the same onAdClick event.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(container);
                List<View> creativeViewList = new ArrayList<>();
                creativeViewList.add(container);
                ttFeedAd.registerViewForInteraction(container, clickViewList,creativeViewList, new TTNativeAd.AdInteractionListener(){

                    @Override
                    public void	 onAdClicked(View view, TTNativeAd ad){
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }
                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }
                    @Override
                    public void onAdShow(TTNativeAd ad){
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }
                });
                // A download listener is attached only for an ad that downloads an app. Its callbacks
                // are empty.
                if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long total, long current, String fileName, String appName ) {
                        }

                        @Override
                        public void onDownloadFailed( long total,long current,String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long total, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long total,long current,String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                    });
                }
            }

        } else if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            if (ttExpressAd != null) {
                // The dislike dialog is tied to the Activity that is current when render() runs.
                ttExpressAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(position, value, enforce);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }

                    @Override
                    public void onRefuse() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onRefuse();
                        }
                    }
                });

                ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }

                    // Render failures reach the listener as onRenderFail with the code first and
                    // the message second, the reverse of the SDK callback's argument order.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(code, msg);
                        }
                    }

                    // Render success is not passed on to the listener.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }
                });

                if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long total, long current, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long total,long current,String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long total, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long total,long current,String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }

                    });
                }
            }
            // Starts tt express rendering after all listeners are set, so render failures and show
            // events reach the callbacks registered above.
            ttExpressAd.render();
        } else if ("gdt".equalsIgnoreCase(sourceName) && gdtNativeData != null) {
            // mTitle is filled from getDesc() and mDescription from getTitle(). The action label
            // depends on isAppAd() rather than on an action type.
            if (gdtViewHolder != null && gdtNativeData != null) {
                if (gdtViewHolder.mTitle != null) {
                    gdtViewHolder.mTitle.setText(gdtNativeData.getDesc());
                }
                if (gdtViewHolder.mDescription != null) {
                    gdtViewHolder.mDescription.setText(gdtNativeData.getTitle());
                }
                if (gdtViewHolder.mAction != null) {
                    gdtViewHolder.mAction.setText(gdtNativeData.isAppAd() ? R.string.feed_ad_action_download :
                            R.string.feed_ad_action_landing);
                }
                ViewGroup container = gdtGroupView;
                // gdt errors are passed on as render failures, with the SDK's error code and
                // message.
                gdtNativeData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }

                    @Override
                    public void onADError(AdError adError) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }

                    @Override
                    public void onADStatusChanged() {
                    }
                });
                // Clicks come from the action button, when the holder has one, and from mAdGroup,
                // rather than from the whole layout as in the adx and tt branches.
                List<View> clickableViews = new ArrayList<>();
                if (gdtViewHolder.mAction != null) {
                    clickableViews.add(gdtViewHolder.mAction);
                }
                clickableViews.add(gdtViewHolder.mAdGroup);


                Context context = AdUnionTool.getAdTool().getContext();
                // The ad logo that the SDK adds to mContainer is placed at the bottom right, with
                // margins read from the ad_logo_margin_right and ad_logo_margin_bottom dimensions.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.rightMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_right);
                lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_bottom);
                // Binding uses the current Activity from UnionActivityUtils, while the layout
                // itself was inflated with the tool's context.
                gdtNativeData.bindAdToView(UnionActivityUtils.getInstance().getCurrentActivity(), gdtViewHolder.mContainer, lp, clickableViews);
                // pattern type 2: video
                if (gdtNativeData.getAdPatternType() == AdPatternType.NATIVE_VIDEO && gdtViewHolder instanceof GDTAdViewHolder.VideoAdViewHolder) {
                    // The instanceof check skips video binding when getView() chose another holder
                    // for a video ad, such as a template layout or the small layout used for
                    // templateType 105.
                    GDTAdViewHolder.VideoAdViewHolder videoViewHolder = (GDTAdViewHolder.VideoAdViewHolder) gdtViewHolder;
                    VideoOption.Builder builder = new VideoOption.Builder();
                    // Playback always starts automatically and muted, with a cover image, a
                    // progress bar and a detail page, and with user controls turned off.
                    builder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS)
                            .setAutoPlayMuted(true)
                            .setNeedCoverImage(true)
                            .setNeedProgressBar(true)
                            .setEnableDetailPage(true)
                            .setEnableUserControl(false);
                    VideoOption videoOption = builder.build();
                    // Only a click on the video is passed on, as onAdClick; the other media events
                    // are ignored.
                    gdtNativeData.bindMediaView(videoViewHolder.mVideo, videoOption, new NativeADMediaListener() {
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
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoResume() {
                        }

                        @Override
                        public void onVideoCompleted() {
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                        }

                        @Override
                        public void onVideoStop() {
                        }

                        @Override
                        public void onVideoClicked() {
                            if (interactionListener != null) {
                                interactionListener.onAdClick();
                            }
                        }
                    });
                    // Playback starts right after the media view is bound.
                    gdtNativeData.startVideo();
                }
            }
        } else if ("gdt".equalsIgnoreCase(sourceName) && gdtExpressView != null) {
            // gdt express ads need only their own render() here; no listener is attached in this
            // branch.
            gdtExpressView.render();
        } else if ("ssp".equalsIgnoreCase(sourceName) && sspResponse != null) {
            // Needs the cached view and holder from getView(), except with slot type 0, where
            // only the dislike listener is registered.
            if (sspResponse != null && ((adSlot != null && adSlot.getSlotType() == 0)
                    || (groupView != null && viewHolder != null))) {
                // A dislike click on a slot type 0 view reaches dislikeCallback as onCancel, with
                // no position or reason.
                if (adSlot != null && adSlot.getSlotType() == 0) {
                    ((XAdNativeResponse)sspResponse).setAdDislikeListener(new NativeResponse.AdDislikeListener() {
                        @Override
                        public void onDislikeClick() {
                            if (dislikeCallback != null) {
                                dislikeCallback.onCancel();
                            }
                        }
                    });
                } else {
                    if (viewHolder.mTitle != null) {
                        viewHolder.mTitle.setText(sspResponse.getTitle());
                    }
                    if (viewHolder.mDescription != null) {
                        viewHolder.mDescription.setText(sspResponse.getDesc());
                    }
                    if (viewHolder.mAction != null) {
                        viewHolder.mAction.setText(sspResponse.getAdActionType() == 2 ?
                                R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    }
                    ViewGroup container = groupView;
                    // recordImpression() is called as soon as render() runs. A later click first
                    // calls handleClick() with the tapped view and then reports onAdClick.
                    sspResponse.recordImpression(container);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sspResponse.handleClick(v);
                            if (interactionListener != null) {
                                interactionListener.onAdClick();
                            }
                        }
                    });
                }
            }

        } else if ("ssp".equalsIgnoreCase(sourceName) && sspExpressResponse != null) {
            if (sspExpressResponse != null) {
                // Closing an ssp express ad is reported as onSelected at position 0 with enforce
                // true. Choosing a dislike reason below is reported as onCancel, and the reason
                // text is not passed on.
                sspExpressResponse.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
                    @Override
                    public void onAdClose(ExpressResponse response) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onSelected(0, "????????????", true);
                        }
                    }
                });
                // The download-window, privacy and permission callbacks are all empty.
                sspExpressResponse.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                    @Override
                    public void adDownloadWindowShow() {
                    }

                    @Override
                    public void adDownloadWindowClose() {
                    }

                    @Override
                    public void onADPrivacyClick() {
                    }

                    @Override
                    public void onADPermissionShow() {
                    }

                    @Override
                    public void onADPermissionClose() {
                    }
                });
                sspExpressResponse.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                    @Override
                    public void onDislikeWindowShow() {
                    }

                    @Override
                    public void onDislikeItemClick(String reason) {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }

                    @Override
                    public void onDislikeWindowClose() {
                    }
                });
                sspExpressResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                    @Override
                    public void onAdClick() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdExposed() {
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }

                    @Override
                    public void onAdRenderSuccess(View view, float width, float height) {

                    }

                    @Override
                    public void onAdRenderFail(View view, String msg, int code) {
                        if (interactionListener != null) {
                            interactionListener.onRenderFail(code, msg);
                        }
                    }

                    @Override
                    public void onAdUnionClick() {
                    }
                });
            }
            // As with tt express, rendering starts only after every listener is set.
            sspExpressResponse.render();
        } else if ("ks".equalsIgnoreCase(sourceName) && ksAd != null) {
            if (ksAd != null) {
                // ks ads have no separate render step. The view comes from getView(), and this
                // branch only hooks up clicks, exposure and dislike.
                ksAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (interactionListener != null) {
                            interactionListener.onAdExposure();
                        }
                    }

                    @Override
                    public void onDislikeClicked() {
                        if (dislikeCallback != null) {
                            dislikeCallback.onCancel();
                        }
                    }

                    @Override
                    public void onDownloadTipsDialogShow() {
                    }

                    @Override
                    public void onDownloadTipsDialogDismiss() {

                    }
                });
            }
        }
        rendered = true;
    }

    @Override
    public void resume() {

        // Only gdt native ads are resumed. The adx and tt express branches do nothing on purpose,
        // and every other source falls through without any call.
        if ("adx".equalsIgnoreCase(sourceName) && adxAd != null) {
            // do nothing

        } else if ("tt".equalsIgnoreCase(sourceName) && ttExpressAd != null) {
            // do nothing

        } else if ("gdt".equalsIgnoreCase(sourceName) && gdtNativeData != null) {
            gdtNativeData.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo info) {
        // Replacing AdInfo changes cpm, title, wfSort and validity at once. A layout already built
        // keeps the size and template it was built with, because getView() returns the cached
        // view.
        adInfo = info;
    }

    @Override
    public void setClickViews(List<View> views) {
        // Null or empty lists are ignored. The first non-empty list is stored as the same object,
        // and later lists are appended to it, so the caller's first list grows as well.
        if (views == null || views.size() == 0) {
            return;
        } else if (clickViews == null || clickViews.size() == 0) {
            clickViews = views;
        } else {
            clickViews.addAll(views);
        }
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public void setGdtExpressFeedAd(NativeExpressADView expressADView) {
        // The setters replace a source object but never change sourceName. getView() and render()
        // therefore use the new object only when it belongs to the source chosen at construction.
        gdtExpressView = expressADView;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        ksAd = ksFeedAd;
    }

    @Override
    public void setSspFeedAd(NativeResponse response) {
        sspResponse = response;
    }

    @Override
    public void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        ttExpressAd = ttNativeExpressAd;
    }

    @Override
    public String source() {
        // Returns AdInfo's own source field, which can differ from getSource(), the constructor's
        // sourceName. Returns null when there is no AdInfo.
        return adInfo == null ? null : adInfo.source;
    }
}
