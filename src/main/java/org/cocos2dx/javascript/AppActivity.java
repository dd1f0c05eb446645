/*
 * Hosts the game's script engine screen and bridges it to Android: static methods, reachable
 * without an instance, place feed, banner and splash ad views in containers inflated over the game
 * content, and lifecycle callbacks forward to SDKWrapper and then call matching window.callAndroid
 * handlers on the game thread. Startup runs in stages: onCreate builds views and a local broadcast
 * receiver; initSdk waits for an OAID answer or a 1500 ms fallback; then ads, crash reporting,
 * cached tracker events and a remote config load start. The config flags decide which extra SDKs
 * start. Touch gestures, page time and notification clicks are reported through
 * MultiProcessBoxTracker.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.shuzilm.core.Main;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melneza.baseutils.AppBoxChannelUtils;
import com.melneza.baseutils.ContextUtils;
import com.melneza.baseutils.GlobalConfig;
import com.melneza.baseutils.LogOut;
import com.melneza.baseutils.SharePreferenceUtil;
import com.melneza.baseutils.StringUtil;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.g.is.AConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.alrara.game.R;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.qq.e.ads.dfa.GDTAppDialogClickListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.ad.AdManager;
import org.cocos2dx.javascript.ad.WeakHandler;
import org.cocos2dx.javascript.box.ThreadPriorityFactory;
import org.cocos2dx.javascript.box.appconfig.AppConfigManager;
import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.ReportUtils;
import org.cocos2dx.javascript.box.utils.APKUpdateUtils;
import org.cocos2dx.javascript.box.utils.ActivityManagerUtils;
import org.cocos2dx.javascript.box.utils.ConfigHelper;
import org.cocos2dx.javascript.box.utils.MSGUtils;
import org.cocos2dx.javascript.box.utils.OAIDUtils;
import org.cocos2dx.javascript.box.utils.RetrofitUtils;
import org.cocos2dx.javascript.box.utils.SensorBdEventUtil;
import org.cocos2dx.javascript.box.utils.TTSafeSDKUtils;
import org.cocos2dx.javascript.box.utils.Utils;
import org.cocos2dx.javascript.box.utils.YSDKUtils;
import org.cocos2dx.javascript.box.utils.ZFBAuthHelper;
import org.cocos2dx.javascript.box.utils.permission.PhonePermissionUtils;
import org.litepal.LitePalApplication;

/**
 * Activity for the game; it also implements WeakHandler.IHandler, so delayed messages sent through
 * mAdHandler come back to handleMsg on this instance.
 */
public class AppActivity extends CocosActivity implements WeakHandler.IHandler {

    private static final String TAG = "AppActivity";
    /**
     * Request codes other code can use to tell the phone-state request apart from the basic
     * permission request in permission results.
     */
    public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 0X1011;
    public static final int BASIC_PERMISSION_REQUEST_CODE = 0X006E;
    /**
     * Set in onAttachedToWindow; until then it keeps the default false.
     */
    public static boolean hasNotchInScreen;
    /**
     * Starts at 52 and is replaced with the system value in onAttachedToWindow, which can be 0 if
     * the system has no status bar height resource.
     */
    public static int statusBarHeight = 52;
    /**
     * The ad containers are static so the static show/hide/remove methods can reach them; they
     * stay null until creatrView runs, and the methods that don't null-check need that to have
     * happened first.
     */
    private static RelativeLayout express_container_img;
    private static RelativeLayout express_container_banner;
    private static RelativeLayout splash_view;
    /**
     * Set to true by any remove or hide call; ad callbacks that arrive later check it and skip
     * attaching the ad view, so a load that finishes after a hide doesn't reappear.
     */
    private static Boolean isRemoveImgAd = false;
    private static Boolean isRemoveBanner = false;
    /**
     * Becomes true once the ad SDK has been initialized by either OAID path; being static, it
     * outlives a recreated activity in the same process, which is what the 800 ms check in
     * onCreate relies on.
     */
    public static boolean isAdInit = false;
    public static boolean isNotificationClick = false;
    /**
     * Static reference to the latest created instance, used by the delayed notification-setting
     * checks.
     */
    private static AppActivity mContext;
    private static int mScreenHeight;
    private static int mScreenWidth;
    private static int mSelfTotalWidth;
    /**
     * Records whether the last remote config request succeeded; onError resets it to false.
     */
    private static boolean isGetConfigSuccess = false;
    private static boolean isCocosCall = false;
    private static String[] permissionList = {"android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};


    /**
     * Message id handled by handleMsg to hide the splash container; loadNewSplash sends it as a
     * timeout.
     */
    private static final int MSG_GO_MAIN = 1;

    private static RelativeLayout root_view;

    public String pageId = "AppActivity";
    /**
     * Bound to the main looper, so posted runnables such as oaidRunnable run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    private WXReceicer wxReceicer;
    /**
     * Carries the splash timeout; removeCallbacksAndMessages(null) on it cancels every pending
     * message, not only MSG_GO_MAIN.
     */
    private WeakHandler mAdHandler = new WeakHandler(this);
    /**
     * Set by oaidRunnable before it asks for the OAID; the listener in initSdk checks it so that
     * path gives way once the fallback has started.
     */
    private boolean isOaidInit = false;

    /**
     * True only until the first onResume, so that resume does not register the sensor listener a
     * second time.
     */
    private boolean isFirstInitSensor = true;

    /**
     * Created with the thread's looper; holds the delayed directory report and is cleared in
     * onDestroy.
     */
    private Handler reportHandler = new Handler();

    private SensorBdEventUtil sensorInstance;

    /**
     * Collects one gesture's touch data between ACTION_DOWN and ACTION_UP; cleared after each
     * report.
     */
    private HashMap<String, String> bdMap = new HashMap<>();
    /**
     * Raw X and Y positions of every ACTION_MOVE in the current gesture, paired by index.
     */
    private List<Integer> moveListX = new ArrayList<>();
    private List<Integer> moveListY = new ArrayList<>();

    /**
     * Last config received from ConfigHelper in initControll.
     */
    private static ConfigHelper.ConfigEntity configEnt;


    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the given context may not be an Activity; the
     * action extra is read back in onNewIntent, where "start_home" counts a notification click.
     */
    public static void startMainActivity(Context context, String action) {
        Intent intent = new Intent(context, AppActivity.class);
        intent.putExtra("action", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hides the splash container when the timeout message fires; exceptions are caught so a
     * failing view call does not break the message loop.
     */
    @Override
    public void handleMsg(Message msg) {
        try {
            switch (msg.what) {
                case MSG_GO_MAIN:
                    if (splash_view != null) {
                        splash_view.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e){

        }
    }


    /**
     * Inflates the overlay layout into the content view, above the game surface, and caches its
     * containers in the static fields; it must run before any static ad method that uses them.
     */
    public void creatrView() {
        LayoutInflater.from(this).inflate(R.layout.activity_native_express, (ViewGroup) findViewById(android.R.id.content));
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        express_container_img = (RelativeLayout) findViewById(R.id.express_container_img);
        express_container_banner = (RelativeLayout) findViewById(R.id.express_container_banner);
        splash_view = (RelativeLayout) findViewById(R.id.splash_view);
    }
    /**
     * Shows a feed ad of the given size inside express_container_img. When both left and right
     * margins are 0 it centres the container horizontally; for example left=0, right=0, width=600
     * gives a 600-pixel-wide centred box. The ad view is attached only if no remove or hide call
     * set isRemoveImgAd while the load was in flight.
     */
    public static void showAdImg(int left, int top, int right, int bottom, int width, int height) {
        Log.e("AdLiquid",">>>>>>> showAdImg ");

        // Clears both flags so the result of this new request may be attached and the earlier
        // dismissal is forgotten.
        isRemoveImgAd = false;
        isSelected = false;
        express_container_img.setVisibility(View.VISIBLE);
        MultiProcessBoxTracker.onEvent("b_ad_feed_load",null);


        // Height is WRAP_CONTENT, so the height argument only sizes the ad request, not the
        // container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, right, bottom);
        if (left == 0 && right == 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        express_container_img.setLayoutParams(params);

        AdManager.getInstance().showNativeAd(width, height, new AdManager.OnImgAdListener() {
            @Override
            public void onAdShow(UnionFeedAd unionFeedAd) {
                Log.e("AdLiquid",">>>>>>> unionFeedAd " + unionFeedAd);
                if (unionFeedAd != null){
                    // Clears any earlier ad first, so at most one feed view is inside the
                    // container.
                    express_container_img.removeAllViews();
                    if (unionFeedAd.getView() != null && !isRemoveImgAd) {
                        unionFeedAd.render();
                        unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                // The user dismissed the ad; the container becomes INVISIBLE,
                                // which keeps its space in the layout, unlike GONE.
                                express_container_img.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                        express_container_img.addView(unionFeedAd.getView());
                        express_container_img.setBackgroundResource(R.color.white);
                    }
                    MultiProcessBoxTracker.onEvent("b_ad_feed",null);

                }
            }

            @Override
            public void onError() {
                MultiProcessBoxTracker.onEvent("b_ad_feed_error",null);
                // On a load failure the container is emptied and made transparent, and
                // isRemoveImgAd is set so no late result gets attached.
                removeAdImg();

            }
        });
    }

    /**
     * Set when the user dismisses a showAdImg2 ad; the no-argument showAdImg then asks for a new
     * ad instead of only showing the old container.
     */
    private static boolean isSelected = false;
    /**
     * Top margin of the last showAdImg2 call, kept for the reload in showAdImg().
     */
    private static int mTop = 0;
    /**
     * Variant used with only a top offset: full width minus 50-pixel side margins, centred, and
     * loaded through the showNativeAd overload that takes no size.
     */
    public static void showAdImg2(int top) {
        mTop = top;
        Log.e("AdLiquid",">>>>>>> showAdImg ");
        isRemoveImgAd = false;
        isSelected = false;
        express_container_img.setVisibility(View.VISIBLE);
        MultiProcessBoxTracker.onEvent("b_ad_feed_load",null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, top, 50, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // RIGHT_OF is added without an anchor view id.
        params.addRule( RelativeLayout.RIGHT_OF);
        express_container_img.setLayoutParams(params);

        AdManager.getInstance().showNativeAd(new AdManager.OnImgAdListener() {
            @Override
            public void onAdShow(UnionFeedAd unionFeedAd) {
                Log.e("AdLiquid",">>>>>>> unionFeedAd " + unionFeedAd);
                if (unionFeedAd != null){
                    express_container_img.removeAllViews();
                    if (unionFeedAd.getView() != null && !isRemoveImgAd) {
                        unionFeedAd.render();
                        unionFeedAd.setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                // Marks the dismissal so a later showAdImg() reloads a fresh ad at
                                // mTop rather than showing an empty container.
                                isSelected = true;
                                Log.e("AdLiquid",">>>>>>> onSelected ");
                                express_container_img.setVisibility(View.INVISIBLE);
                                removeAdImg();
                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                        express_container_img.addView(unionFeedAd.getView());
                        express_container_img.setBackgroundResource(R.color.white);
                    }
                    MultiProcessBoxTracker.onEvent("b_ad_feed",null);

                }
            }

            @Override
            public void onError() {
                MultiProcessBoxTracker.onEvent("b_ad_feed_error",null);
                removeAdImg();
            }
        });
    }

    /**
     * If the user dismissed the last showAdImg2 ad, it requests a new one at the same top offset;
     * otherwise it just makes the container visible again. In that case it also sets
     * isRemoveImgAd, so an ad still loading will not be attached.
     */
    public static void showAdImg() {
        if (isSelected) {
            showAdImg2(mTop);
        } else {
            isRemoveImgAd = true;
            if (express_container_img != null) {
                express_container_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empties the container but leaves its visibility as it was; the transparent background keeps
     * an empty visible container from showing a white box.
     */
    public static void removeAdImg() {
        isRemoveImgAd = true;
        if (express_container_img != null) {
            express_container_img.removeAllViews();
            express_container_img.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Uses GONE and keeps the children, so a later showAdImg() can bring back the same ad.
     */
    public static void hideAdImg() {
        isRemoveImgAd = true;
        if (express_container_img != null) {
            express_container_img.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a banner ad with the given margins and size. It copies the container's current layout
     * params, sets the new margins and wraps them in RelativeLayout params, so the old width and
     * height stay while any earlier RelativeLayout rules are dropped. It needs creatrView to have
     * run, since the container is read without a null check. Exceptions thrown while starting the
     * request are swallowed.
     */
    public static void showBannerAd(int left, int top, int right, int bottom, int width, int height) {
        System.out.println("cccyy >>>>>>showBannerAd >>> ");

        isRemoveBanner = false;
        MultiProcessBoxTracker.onEvent("b_ad_banner_load",null);

        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(express_container_banner.getLayoutParams());
        marginLayoutParams.setMargins(left, top, right, bottom);

        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(marginLayoutParams);
        express_container_banner.setLayoutParams(params);

        try{
            AdManager.getInstance().showBannerViewAd(width,height, new AdManager.OnBannerAdListener() {
                @Override
                public void onAdShow(UnionBannerAd unionBannerAd){
                    System.out.println("cccyy >>>>>>showBannerAd unionBannerAd1 "+unionBannerAd);

                    if (unionBannerAd != null){
                        express_container_banner.removeAllViews();
                        // A null view or a remove/hide call made during the load hides the
                        // container instead of showing a blank banner.
                        if (unionBannerAd.getView() != null && !isRemoveBanner) {
                            unionBannerAd.setDislikeCallback(new UnionBannerAd.DislikeCallback() {
                                @Override
                                public void onShow(){

                                }

                                @Override
                                public void onSelected(int position, String value, boolean isEnforce){
                                    // The user dismissed the banner; the view is removed and the
                                    // container hidden, so showBannerAd() will show an empty
                                    // container afterwards.
                                    express_container_banner.removeAllViews();
                                    express_container_banner.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel(){

                                }
                            });
                            unionBannerAd.setInteractionListener(new UnionBannerAd.InteractionListener() {
                                @Override
                                public void onAdShow() {

                                }

                                @Override
                                public void onAdClose() {
                                    // Closing only hides the container; the banner view stays
                                    // attached.
                                    express_container_banner.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdClick() {
                                }
                            });

                            express_container_banner.addView(unionBannerAd.getView());
                            unionBannerAd.render();
                            express_container_banner.setBackgroundResource(R.color.white);
                            express_container_banner.setVisibility(View.VISIBLE);
                        } else {
                            express_container_banner.setVisibility(View.GONE);
                        }

                        MultiProcessBoxTracker.onEvent("b_ad_banner",null);

                    }
                }

                @Override
                public void onError(){
                    MultiProcessBoxTracker.onEvent("b_ad_banner_error",null);

                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Makes the container visible with whatever it holds, and sets isRemoveBanner so a banner
     * still loading is not attached.
     */
    public static void showBannerAd() {
        isRemoveBanner = true;
        if (express_container_banner != null) {
            System.out.println("cccyy >>>>>>showBannerAd >>>express_container_banner getChildCount "+express_container_banner.getChildCount());

            express_container_banner.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides without removing children, so showBannerAd() can reveal the same banner again.
     */
    public static void hideBannerAd() {
        isRemoveBanner = true;
        if(express_container_banner != null) {
            express_container_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the banner and hides the container; a new banner needs the six-argument
     * showBannerAd.
     */
    public static void removeBannerAd() {
        isRemoveBanner = true;

        if (express_container_banner != null) {
            express_container_banner.removeAllViews();
            express_container_banner.setBackgroundResource(R.color.transparent);
            express_container_banner.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a splash ad over the screen, leaving `bottom` pixels free at the bottom. isHotStart ==
     * 2 picks the hot-start ad id and any other value picks the normal one, so 1 or 0 both give
     * AdManager.getAdIdSplash(). A 5000 ms MSG_GO_MAIN message hides the splash if no ad callback
     * arrives first.
     */
    public void loadNewSplash(int isHotStart, int bottom) {
        int adIdSplash = AdManager.getAdIdSplash();
        int splashAdId = isHotStart == 2 ? AdManager.getHotAdIdSplash() : adIdSplash;
        ViewGroup.MarginLayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, bottom);
        splash_view.setLayoutParams(params);
        splash_view.setVisibility(View.VISIBLE);
        // hides the splash view if the ad never shows
        mAdHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, 5000);
        Log.d("AdLiquid", "loadNewSplash isHotStart:" + isHotStart + "bottom:" + bottom);
        AdManager.loadSplashAd(splashAdId, bottom, splash_view, new AdManager.OnSplashAdListener() {
            @Override
            public void onAdFinish() {
                Log.d("AdLiquid", "loadNewSplash onAdFinish");
                splash_view.setVisibility(View.GONE);
            }

            @Override
            public void onAdShow() {
                Log.d("AdLiquid", "loadNewSplash onAdShow");
                // Once the ad is actually showing, the timeout is cancelled so the ad's own finish
                // or skip callbacks decide when the splash hides.
                mAdHandler.removeCallbacksAndMessages(null);
                MultiProcessBoxTracker.onEvent("b_ad_splash", null);
            }

            @Override
            public void onAdSkip() {
                Log.d("AdLiquid", "loadNewSplash onAdSkip");
                splash_view.setVisibility(View.GONE);
            }

            @Override
            public void onAdTimeOver() {
                Log.d("AdLiquid", "loadNewSplash onAdTimeOver");
                mAdHandler.removeCallbacksAndMessages(null);
                splash_view.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                Log.d("AdLiquid", "loadNewSplash onError");
                mAdHandler.removeCallbacksAndMessages(null);
                MultiProcessBoxTracker.onEvent("b_ad_splash_error", null);
                splash_view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the system status_bar_height dimension by name and returns it in pixels, or 0 if
     * the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Runs once the window is attached, when window insets exist, so the cutout check and status
     * bar height can be read and stored in the static fields.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        hasNotchInScreen = hasNotchInScreen();
        statusBarHeight = getStatusBarHeight();
    }

    /**
     * On Android P and later it asks the decor view's root window insets for a display cutout. On
     * older versions it picks a vendor-specific check from the manufacturer name, compared
     * ignoring case, and returns false for an empty name or any other vendor.
     */
    public boolean hasNotchInScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null;
        }
        String manufacturer = Build.MANUFACTURER;
        if (StringUtil.isEmpty(manufacturer)) {
            return false;
        }
        if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            return Utils.hasNotchHw(this);
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return Utils.hasNotchXiaoMi(this);
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            return Utils.hasNotchOPPO(this);
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            return Utils.hasNotchVIVO(this);
        } else {
            return false;
        }
    }

    /**
     * mContext is set before the task-root check, so even an extra instance that returns early
     * becomes the static context. Only the task root builds views, registers the receiver and
     * schedules the 800 ms follow-up; onDestroy makes the same check so it only unregisters a
     * receiver that was registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (!isTaskRoot()) {
            return;
        }
        JavaScriptHelper.getInstance().setContext(this);
        ZFBAuthHelper.getInstance().setContext(this);
        SDKWrapper.shared().init(this);

        initImmersionBar();
        creatrView();

        wxReceicer = new WXReceicer();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("splash_ad_close");
        filter.addAction("logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(wxReceicer, filter);

        // After 800 ms, and only if the ad SDK was already initialized in this process, for
        // example by an earlier instance, it preloads the image ad, loads config with source 1 and
        // refreshes the OAID config, without going through initSdk again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdInit) {
                    JavaScriptHelper.preLoadImgAd(AdManager.getAdIdImg());

                    // The update check runs 10 s later and only when notifications are enabled, as
                    // PhonePermissionUtils.checkNotifySetting reports.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogOut.debug("AppActivity", ""+ PhonePermissionUtils.checkNotifySetting(mContext));
                            if (!(PhonePermissionUtils.checkNotifySetting(mContext))) {
                                return;
                            }
                            APKUpdateUtils.instance().checkUpdate(AppActivity.this, GlobalConfig.instance().getChannelName());
                        }
                    },10000);

                    initControll(1);
                    OAIDUtils.instance().requestQAIDConf(false, null);
                }
            }
        }, 800);

    }


    /**
     * Acts only on the first ACTION_DOWN of the back key, not on repeats or key up. It shows the
     * install dialog when JavaScriptHelper.isShowGdtDialog is 1, otherwise it runs the
     * double-press exit logic. The event is still passed on to super either way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){

            if(JavaScriptHelper.isShowGdtDialog == 1){
                showOpenOrInstallAppDialog();
            }else{
                onBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // When enabled by config, records the touch track and input device details of each gesture and reports them on release
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ConfigHelper.ConfigEntity configEntity = ConfigHelper.configEntity;
        if (configEntity != null && configEntity.ck_flag) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                int downX = (int) event.getRawX();
                int downY = (int) event.getRawY();
                bdMap.put("adx", Integer.toString(downX));
                bdMap.put("ady", Integer.toString(downY));
            } else if (action == MotionEvent.ACTION_UP) {
                // The move lists are turned into JSON array text, for example "[120,124,131]"; an
                // empty gesture gives "[]".
                bdMap.put("amx", JSON.parseArray(JSON.toJSONString(moveListX)).toString());
                bdMap.put("amy", JSON.parseArray(JSON.toJSONString(moveListY)).toString());
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                bdMap.put("aux", Integer.toString(upX));
                bdMap.put("auy", Integer.toString(upY));
                bdMap.put("timestamp", "" + System.currentTimeMillis());
                int actionIndex = event.getActionIndex();
                bdMap.put("touch_deviceId", "" + event.getDeviceId());
                bdMap.put("touch_source", "" + event.getSource());
                bdMap.put("touch_size", "" + event.getSize());
                bdMap.put("touch_pressure", "" + event.getPressure());
                bdMap.put("touch_orientation", "" + event.getOrientation());
                try {
                    bdMap.put("tool_type", "" + event.getToolType(actionIndex));
                    bdMap.put("major", "" + event.getTouchMajor(actionIndex));
                    bdMap.put("minor", "" + event.getTouchMinor(actionIndex));
                    InputDevice device = event.getDevice();
                    if (device == null) {
                        bdMap.put("inputdevice_id", "NULL");
                    } else {
                        // Device fields are joined with semicolons as
                        // name;id;descriptor;vendorId;productId.
                        bdMap.put("inputdevice_id", String.format("%s;%d;%s;%d;%d", device.getName(), Integer.valueOf(device.getId()),
                                device.getDescriptor(), Integer.valueOf(device.getVendorId()), Integer.valueOf(device.getProductId())));
                        bdMap.put("inputdevice_info", String.format("%d;%d", Integer.valueOf(device.getSources()),
                                Integer.valueOf(device.getKeyboardType())));
                        KeyCharacterMap keyCharacterMap = device.getKeyCharacterMap();
                        if (keyCharacterMap == null) {
                            bdMap.put("key_character_info", "NULL");
                        } else {
                            bdMap.put("key_character_info", String.format("%d;%d;%d", Integer.valueOf(keyCharacterMap.getKeyboardType()),
                                    Integer.valueOf(keyCharacterMap.getModifierBehavior()),
                                    Integer.valueOf(keyCharacterMap.describeContents())));
                        }
                        InputDevice.MotionRange touchMajorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MAJOR);
                        InputDevice.MotionRange touchMinorRange = device.getMotionRange(MotionEvent.AXIS_TOUCH_MINOR);
                        InputDevice.MotionRange sizeRange = device.getMotionRange(MotionEvent.AXIS_SIZE);
                        InputDevice.MotionRange pressureRange = device.getMotionRange(MotionEvent.AXIS_PRESSURE);
                        InputDevice.MotionRange orientationRange = device.getMotionRange(MotionEvent.AXIS_ORIENTATION);
                        // For each axis the device does not report, -6.0 is written for both min
                        // and max, so axis_info always has ten fields.
                        float touchMajorMin = touchMajorRange == null ? -6.0F : touchMajorRange.getMin();
                        float touchMajorMax = touchMajorRange == null ? -6.0F : touchMajorRange.getMax();
                        float touchMinorMin = touchMinorRange == null ? -6.0F : touchMinorRange.getMin();
                        float touchMinorMax = touchMinorRange == null ? -6.0F : touchMinorRange.getMax();
                        float sizeMin = sizeRange == null ? -6.0F : sizeRange.getMin();
                        float sizeMax = sizeRange == null ? -6.0F : sizeRange.getMax();
                        float pressureMin = pressureRange == null ? -6.0F : pressureRange.getMin();
                        float pressureMax = pressureRange == null ? -6.0F : pressureRange.getMax();
                        float orientationMin = orientationRange == null ? -6.0F : orientationRange.getMin();
                        float orientationMax = orientationRange != null ? orientationRange.getMax() : -6.0F;
                        // Ten values with two decimals each, ordered touch major, touch minor,
                        // size, pressure and orientation, each as min then max.
                        bdMap.put("axis_info", String.format("%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f;%.2f",
                                Float.valueOf(touchMajorMin), Float.valueOf(touchMajorMax),
                                Float.valueOf(touchMinorMin), Float.valueOf(touchMinorMax),
                                Float.valueOf(sizeMin), Float.valueOf(sizeMax),
                                Float.valueOf(pressureMin), Float.valueOf(pressureMax),
                                Float.valueOf(orientationMin), Float.valueOf(orientationMax)));
                    }
                } catch (Exception e) {
                    // Any exception in the device section is reported as inputdevice_id "Error";
                    // keys already put before the failure stay in the map.
                    bdMap.put("inputdevice_id", "Error");
                }
                // The map is cleared right after the call; the same instance is reused for the
                // next gesture.
                MultiProcessBoxTracker.onEvent("u_on_touch", bdMap);
                moveListX.clear();
                moveListY.clear();
                bdMap.clear();
            } else if (action == MotionEvent.ACTION_MOVE) {
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                moveListX.add(Integer.valueOf(moveX));
                moveListY.add(Integer.valueOf(moveY));
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    long lastClickBackTime = 0;

    /**
     * Exits only when two presses come within 1500 ms. For example, with lastClickBackTime 0 a
     * press at 10000 ms shows the toast and stores 10000; a press at 11200 ms gives 1200 ≤ 1500,
     * so the game gets onBackPressed and the home screen is started. If starting the home intent
     * throws, the activity finishes and the process exits.
     */
    public void onBack(){
        if(System.currentTimeMillis() - lastClickBackTime <= 1500){
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.callAndroid.onBackPressed()");
                }
            });

            try {
                Intent intent = new Intent();
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            } catch (Exception e) {
                finish();
                System.exit(0);
            }
        } else {
            // The toast asks for a second press to exit; only this branch updates the timestamp.
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastClickBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs at most until isAdInit is true. It requests the OAID config with a listener and posts
     * oaidRunnable after 1500 ms as a fallback. If the listener fires first, it removes the
     * fallback and runs the startup chain with config source 2. If the fallback has already
     * started, isOaidInit makes the listener return, so the chain runs only once through the
     * fallback with source 3.
     */
    public void initSdk(){
        if (!isAdInit) {
            RetrofitUtils.init(BaseApplication.mApplication);
            OAIDUtils.instance().requestQAIDConf(true, new OAIDUtils.LoadOAIDListener() {
                @Override
                public void onLoad() {
                    if (isOaidInit) {
                        return;
                    }
                    ReportUtils.init();
                    handler.removeCallbacks(oaidRunnable);
                    CocosHelper.runOnGameThread(() -> {
                        CocosJavascriptJavaBridge.evalString("window.callAndroid.onGetOAID()");
                    });
                    AdManager.getInstance().init();

                    System.out.println("AppActivity>>> initAd ");

                    initX5shell();
                    // Set before the preload and the delayed update check, so code posted by
                    // onCreate later sees the SDK as ready.
                    isAdInit = true;
                    JavaScriptHelper.preLoadImgAd(AdManager.getAdIdImg());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogOut.debug("AppActivity", ""+ PhonePermissionUtils.checkNotifySetting(mContext));
                            if (!(PhonePermissionUtils.checkNotifySetting(mContext))) {
                                return;
                            }
                            APKUpdateUtils.instance().checkUpdate(AppActivity.this, GlobalConfig.instance().getChannelName());
                        }
                    },10000);
                    // Crash reports are uploaded only from the process whose name matches this
                    // exact string; other processes pass false.
                    initBugLy(TextUtils.equals(BaseApplication.processName, "com.galmevik.wscnw"));
                    initMQ();
                    setTracker();
                    initControll(2);
                }
            });

            handler.postDelayed(oaidRunnable, 1500);
        }
    }

    /**
     * Fallback path: it marks isOaidInit first so the initSdk listener stands down, then loads the
     * OAID directly and, once it has loaded, runs the same startup chain as initSdk, ending with
     * initControll(3).
     */
    private Runnable oaidRunnable = () -> {
        isOaidInit = true;
        OAIDUtils.instance().loadOAID(new OAIDUtils.LoadOAIDListener() {
        @Override
        public void onLoad() {
            ReportUtils.init();
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.callAndroid.onGetOAID()");
                }
            });
            AdManager.getInstance().init();

            System.out.println("AppActivity>>> initAd ");

            initX5shell();
            isAdInit = true;
            JavaScriptHelper.preLoadImgAd(AdManager.getAdIdImg());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogOut.debug("AppActivity", ""+ PhonePermissionUtils.checkNotifySetting(mContext));
                    if (!(PhonePermissionUtils.checkNotifySetting(mContext))) {
                        return;
                    }
                    APKUpdateUtils.instance().checkUpdate(AppActivity.this, GlobalConfig.instance().getChannelName());
                }
            },10000);
            initBugLy(TextUtils.equals(BaseApplication.processName, "com.galmevik.wscnw"));
            initMQ();
            setTracker();
            initControll(3);
        }
    });
    };


    /**
     * Handles three local broadcasts: "wx_login" forwards a non-empty code to the game,
     * "splash_ad_close" tells the game the splash ended, and "logout" finishes the activity and
     * ends the process.
     */
    private class WXReceicer extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_login".equals(intent.getAction())) {
                //获取code
                String code = intent.getStringExtra("code");
                if (StringUtil.isNotEmpty(code)) {
                    // escape the code before embedding it in a JS string literal
                    String escapedCode = code.replace("\\", "\\\\").replace("'", "\\'");
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            LogOut.debug("cccyy",">>>onReceive     "+code);

                            System.out.println("WXTest >>>>onReceive  code = "+code);

                            CocosJavascriptJavaBridge.evalString("window.callAndroid.onGetWechatCode('" + escapedCode + "');");
                        }
                    });
                }
            }else if ("splash_ad_close".equals(intent.getAction())) {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("WXTest >>>>splash_ad_close  ");

                        CocosJavascriptJavaBridge.evalString(" window.callAndroid.onSplashAdFinish()");
                    }
                });
            } else if ("logout".equals(intent.getAction())) {
                AppActivity.this.finish();
                System.exit(0);
            }

        }
    }

    /**
     * Loads remote config; source only tags the log line with the path that called it (1 from
     * onCreate, 2 and 3 from the two OAID paths). On success, each flag starts its own SDK. On
     * error, the SM and safe SDKs start anyway, while YSDK, the sensor and the directory report do
     * not.
     */
    private void initControll(int source) {
        LogOut.debug("initControll start");
        Log.e(TAG, "initControll: "+ source );
        ConfigHelper.getConfigEntity(AppActivity.this, new ConfigHelper.ConfigCallback() {
            @Override
            public void onSuccess(ConfigHelper.ConfigEntity entity) {
                configEnt = entity;

                isGetConfigSuccess = true;
                LogOut.debug(TAG, "configEnt" + String.valueOf(configEnt));
                LogOut.debug("initControll onSuccess");
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("location_flag", entity.location_flag+"");
                eventMap.put("sm_flag", entity.sm_flag+"");
                eventMap.put("td_flag", entity.td_flag+"");
                MultiProcessBoxTracker.onEvent("get_config_success",eventMap);
                if (entity.ysdk_flag) {  //腾讯检测
                    YSDKUtils.init();
                }
                if (entity.sm_flag) {
                    initSM();
                }
                if (entity.hs_flag) {
                    TTSafeSDKUtils.initSafeSDK(AppActivity.this, GlobalConfig.instance().getChannelName());
                }
                if (entity.tly_flag) {
                    // The sensor listener registered here is unregistered in onPause and
                    // registered again in every onResume after the first.
                    sensorInstance = SensorBdEventUtil.instance();
                    sensorInstance.initSensor(AppActivity.this);
                    sensorInstance.registerListener();
                }
                if (entity.dir_flag){
                    // Random delay between 5000 and 14999 ms; for example, Math.random() = 0.42
                    // gives 5000 + 4200 = 9200 ms before the report thread starts.
                    int delay = 5000 + (int)(java.lang.Math.random() * 10000);
                    reportHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The report runs on its own thread, so the UI thread that ran the
                            // delayed runnable is not blocked.
                            ThreadPriorityFactory.newThread("report", new Runnable() {
                                @Override
                                public void run() {

                                    MSGUtils.startMSGReport(AppActivity.this);
                                }
                            }).start();
                        }
                    }, delay);
                }
            }

            @Override
            public void onError(Exception e) {
                LogOut.debug("initControll onError:"+ e.getMessage());
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("error", e.getMessage());
                MultiProcessBoxTracker.onEvent("get_config_error",eventMap);
                initSM();
                TTSafeSDKUtils.initSafeSDK(AppActivity.this, GlobalConfig.instance().getChannelName());
                isGetConfigSuccess = false;
            }
        });

    }

    /**
     * isSMInit is set before Main.init, so it stays true even if init throws and the exception is
     * only printed.
     */
    public static String black_box = "";
    public static boolean isSMInit = false;
    private void initSM(){
        try {
            isSMInit = true;
            LogOut.debug("initSM onSuccess");
            Main.init(ContextUtils.getApplicationContext(), AppConfigManager.getInstance().getSMKEY());
            // Asks the SDK to collect the installed package list.
            Main.setConfig("pkglist", "1"); // 获取 app package list
            Main.setConfig("cdlmt", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped while the "is_first_enter" preference is true or missing, since missing defaults to
     * true; it runs only after something stores false.
     */
    private void initMQ() {
        if (SharePreferenceUtil.getBoolean("file_user_data", "is_first_enter", true)) return;

        MQConfig.init(LitePalApplication.getContext(), AppConfigManager.getInstance().getMQAppKey(), new OnInitCallback() {
            @Override
            public void onSuccess(String clientId) {
                LogOut.debug("onSuccess", "clientId：" + clientId);
            }

            @Override
            public void onFailure(int code, String message) {
                LogOut.debug("onFailure", "code：" + code + "：：：message：" + message);
            }
        });
    }

    // Replays tracker events cached in preferences, then clears the cache
    private void setTracker() {
        // Runs on a background thread. The cache is a JSON array of objects with "event_name" and
        // "params". Each event is sent again, with an empty map when params are missing, and the
        // cache is then overwritten with "". If parsing throws, the thread ends before the cache
        // is cleared, so the same data is retried next time.
        ThreadPriorityFactory.newThread("tracker_cache", new Runnable() {
            @Override
            public void run() {
                String cache = SharePreferenceUtil.getString("file_user_data", "key_tracker_cache", "");
                if (!TextUtils.isEmpty(cache)) {
                    JSONArray array = JSON.parseArray(cache);
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = JSON.parseObject(array.getString(i));
                        if (object != null) {
                            String eventName = object.getString("event_name");
                            Map map = JSON.parseObject(object.getString("params"), Map.class);
                            if (map == null) {
                                map = new HashMap<>();
                            }
                            LogOut.debug("saveString", eventName + "  " + map.toString());
                            MultiProcessBoxTracker.onEvent(eventName, map);
                        }
                    }
                }
                SharePreferenceUtil.saveString("file_user_data", "key_tracker_cache", "");
            }
        }).start();
    }

    /**
     * Has the same first-enter gate as initMQ. Device id and channel are set in separate try
     * blocks, so a failure in either still lets crash reporting start. The crash callback adds the
     * current activity's component and the WebView crash info when they are available.
     */
    private void initBugLy(boolean isUploadProcess) {
        if (SharePreferenceUtil.getBoolean("file_user_data", "is_first_enter", true)) {
            return;
        }
        LogOut.debug("test_start", "appboxapplication initBugLy--------------start");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        try {
            String deviceID = AConfig.getDeviceID();
            LogOut.debug("initBugLy", deviceID);
            strategy.setDeviceID(deviceID);
        } catch (Exception e) {
            LogOut.debug("initBugLy exception");
        }
        try {
            strategy.setAppChannel(AppBoxChannelUtils.getChannelName(getApplicationContext()));
        } catch (Exception e) {

        }

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                Map<String, String> map = new LinkedHashMap<>();
                if (ActivityManagerUtils.getInstance().getCurrentActivity() != null) {
                    map.put("crash_activity", String.valueOf(ActivityManagerUtils.getInstance().getCurrentActivity().getComponentName()));
                }
                try {
                    map.put("x5crashInfo", WebView.getCrashExtraMessage(LitePalApplication.getContext()));
                } catch (Exception e) {
                }

                return map;
            }
        });
        strategy.setUploadProcess(isUploadProcess);

        CrashReport.initCrashReport(getApplicationContext(), AppConfigManager.getInstance().getBuglyAppID(), false, strategy);

        LogOut.debug("test_start", "appboxapplication initBugLy--------------end");
    }

    public static boolean isInit = false;
    /**
     * Starts the QbSdk WebView environment; the callback only logs the init results. The static
     * isInit declared above is not touched here.
     */
    private void initX5shell() {
        LogOut.debug("test_start", "initX5shell--------------start");
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogOut.debug("X5_WebKit ui process", "X5 WebKit onViewInitFinished" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                LogOut.debug("X5_WebKit", "X5 WebKit onCoreInitFinished");
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
        LogOut.debug("test_start", "initX5shell--------------end");
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /**
     * setIntent makes later getIntent() calls return the new intent. For "start_home" it counts
     * notification clicks per day of the year. For example, a stored count of 3 with last date 40
     * and today 41 resets to 1, stores 41, reports count 1 and saves 2; on the same day 3 would be
     * reported and 4 saved.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
        if ("start_home".equals(intent.getStringExtra("action"))) {
            isNotificationClick = true;
            int countNotification = SharePreferenceUtil.getInt("file_user_data", "key_notification_count", 1);
            int updateDate = SharePreferenceUtil.getInt("file_user_data", "key_last_update_date", -1);
            int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            if (currentDate - updateDate != 0) {
                countNotification = 1;
                SharePreferenceUtil.saveInt("file_user_data", "key_last_update_date", currentDate);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("count", countNotification + "");
            MultiProcessBoxTracker.onEvent("u_click_notification", map);
            countNotification++;
            SharePreferenceUtil.saveInt("file_user_data", "key_notification_count", countNotification);
        }
    }

    /**
     * Forwards to SDKWrapper and super before telling the game; the game call is queued on the
     * game thread and runs later.
     */
    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onBackPressed()");
            }
        });
    }

    /**
     * Starts page timing, then notifies the game. YSDK's timer runs only while the activity is
     * resumed, and the sensor listener is registered again from the second resume on, to match the
     * unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogOut.debug(TAG, ">>>onResume");
        SDKWrapper.shared().onResume();
        enterPage();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppResume()");
            }
        });
        if(YSDKUtils.isInit) {
            YSDKUtils.startTimer();
        }

        if (sensorInstance != null && !isFirstInitSensor) {
            sensorInstance.registerListener();
        }
        if (isFirstInitSensor) {
            isFirstInitSensor = false;
        }
    }

    /**
     * Mirrors onResume: leavePage reports the time since enterPage, then the game is told, YSDK's
     * timer stops and the sensor listener is unregistered.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogOut.debug(TAG, ">>>onPause");
        SDKWrapper.shared().onPause();
        leavePage();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppPause()");
            }
        });
        if(YSDKUtils.isInit) {
            YSDKUtils.stopTimer();
        }

        if (sensorInstance != null) {
            sensorInstance.unRegisterListener(true);
        }
    }

    /**
     * Returns early for a non-root instance, matching onCreate, which registered nothing in that
     * case. The pending directory report is cancelled before the receiver is removed and the game
     * is notified.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            return;
        }
        if (reportHandler != null) {
            reportHandler.removeCallbacksAndMessages(null);
        }
        SDKWrapper.shared().onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxReceicer);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppDestory()");
            }
        });

    }

    /**
     * SDKWrapper sees the new configuration before super.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppRestart()");
            }
        });
    }

    /**
     * SDKWrapper is started before super.onStart, the reverse of onStop's order.
     */
    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppStart()");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("window.callAndroid.onAppStop()");
            }
        });
    }

    /**
     * SDKWrapper writes its state before super saves the rest.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Results reach YSDK only after YSDKUtils has been initialized through config.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
        if(YSDKUtils.isInit) {
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Records when the page became visible; leavePage subtracts this to get the display time.
     */
    private void enterPage() {
        startTime = System.currentTimeMillis();
        LogOut.debug(TAG, "enterPage:"+pageId);
        HashMap<String, String> map = new HashMap<>();
        MultiProcessBoxTracker.onPageResume(pageId, map);
        LogOut.debug(TAG, map.toString());
    }

    protected long startTime = 0;//单次App展示时长 计时起点

    /**
     * Duration is now minus startTime. For example, resume at 1000 ms and pause at 61000 ms gives
     * "60000", sent both as a page pause and as a b_leave_page core event with the page id.
     */
    private void leavePage() {
        HashMap<String, String> map = new HashMap<>();
        long duration = System.currentTimeMillis() - startTime;
        LogOut.debug(TAG, "leavePage:"+pageId+ "===duration=="+duration);
        map.put("duration", String.valueOf(duration));
        MultiProcessBoxTracker.onPagePause(pageId, map);
        LogOut.debug(TAG, map.toString());

        HashMap<String, String> staticsMap = new HashMap<>();
        staticsMap.put("duration", String.valueOf(duration));
        staticsMap.put("page_id", pageId);

        ReportHandler.onCoreEvent("b_leave_page", staticsMap);
    }


    /**
     * Shows the ad SDK's open-or-install dialog when back is pressed. A status of 0 is treated as
     * no dialog shown, so the normal double-press exit runs instead. In the dialog, button id 1
     * keeps the user in the app and any other id sends them to the home screen.
     */
    public void showOpenOrInstallAppDialog(){
        MultiProcessBoxTracker.onEvent("install_app_dialog_gdt_show",null);
        int status = GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(new GDTAppDialogClickListener() {
            @Override
            public void onButtonClick(int clickId) {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("buttonType", String.valueOf(clickId));
                MultiProcessBoxTracker.onEvent("gdt_on_button_click",eventMap);
                if(clickId == 1){
                    //不需要做退出
                }else{
                    try {
                        Intent intent = new Intent();
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setAction(Intent.ACTION_MAIN);
                        startActivity(intent);
                    } catch (Exception e) {
                        finish();
                        System.exit(0);
                    }
                }
            }
        });
        if(status == 0){
            onBack();
        }
    }
}
