/*
 * A single shared instance implements LiquidAdManager: it forwards ad load requests to
 * AdRequestHelper along with the current AdConfig, and answers many configuration queries by
 * delegating to a lazily parsed AdConfig or AdUnitSlotConfig. Each delegating getter returns a
 * fixed fallback value when its config is null. AdConfig is parsed on first use from the
 * "liquid_ad_config" preference string, or from the bundled ad_config.json asset when that string
 * is empty or "{}". Setting the adConfig field back to null makes the next query re-parse it. Both
 * loaders need AdTool's Context to be set first; until then they return null without caching
 * anything, so the getters give their fallbacks.
 */
package com.lannevel.adx.sdk.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.AdRequestHelper;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.AdUnitSlotConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class LiquidAdManagerImpl implements LiquidAdManager {

    /**
     * Parsed ad configuration. It is null until getAdConfig first loads it, and setLocalConfig
     * sets it back to null so the next query re-reads the stored preference.
     */
    public AdConfig adConfig = null;
    /**
     * Parsed unit-level slot config. It is cached once parsed, but while no stored unit config
     * exists it stays null, so getAdUnitSlotConfig repeats the preference read on each call until
     * one appears.
     */
    public AdUnitSlotConfig adUnitSlotConfig = null;
    /**
     * Cached user info. setUserInfo fills it directly, and getUserInfo fills it lazily from the
     * "liquid_ad_user" preference.
     */
    private UserInfo userInfo = null;
    // Timeout given to loadSplashAd; when non-zero it replaces the configured slot timeouts.
    private long slotTimeoutOverride;


    /**
     * The instance is created once, when SingletonHolder is initialized; that happens on its first
     * use here, so the manager is not built until someone asks for it.
     */
    public static LiquidAdManagerImpl getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Resolution order: the cached object first, then the downloaded config saved in preferences,
     * then the asset file. For example, if the preference holds "{}", the asset ad_config.json is
     * read and parsed. Once a non-null object is cached, later calls never look at preferences
     * again until adConfig is set back to null.
     */
    private AdConfig getAdConfig() {
        if (null == adConfig) {
            // Without a Context, no preferences or assets can be read. Returning null here without
            // caching means a later call, made after the Context is set, still loads the config.
            if (AdTool.getAdTool().getContext() == null) {
                return adConfig;
            }
            String config = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            // An absent key yields the default "{}", so both an empty string and a literal empty
            // JSON object count as "nothing downloaded yet" and lead to the bundled asset.
            if (TextUtils.isEmpty(config) || TextUtils.equals("{}", config)) {
                adConfig = AdConfig.instance(readAssetFile("ad_config.json", AdTool.getAdTool().getContext()));
            } else {
                adConfig = AdConfig.instance(config);
            }

        }
        return adConfig;
    }

    /**
     * Unlike getAdConfig, this loader has no asset fallback. If the "liquid_ad_unit_config"
     * preference is empty or "{}", the result is null and the unit-config getters return their
     * fallbacks.
     */
    private AdUnitSlotConfig getAdUnitSlotConfig() {
        if (null == adUnitSlotConfig) {
            if (AdTool.getAdTool().getContext() == null) {
                return adUnitSlotConfig;
            }
            String config = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_unit_config", "{}");
            if (!TextUtils.isEmpty(config) && !TextUtils.equals("{}", config)) {
                adUnitSlotConfig = AdUnitSlotConfig.instance(config);
            }
        }
        return adUnitSlotConfig;
    }


    /**
     * The flag is static on AdRequestHelper, so it turns verbose request logging on or off for
     * every request in the process, not just for this manager.
     */
    @Override
    public void setDevMode(boolean devMode) {
        AdRequestHelper.verboseLog = devMode;
    }

    /**
     * getAdConfig() may return null here, when no Context is set yet; the load call receives that
     * null as it is.
     */
    @Override
    public void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isFullScreen) {
        AdRequestHelper.loadRewardVideoAd(adSlot, getAdConfig(), listener, isFullScreen);
    }

    @Override
    public void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        AdRequestHelper.loadDrawVideoAd(adSlot, getAdConfig(), listener);
    }

    /**
     * The timeout is stored before the config check. That means it also overrides getSlotTimeout
     * and getSlotTimeoutByWf for all later slots, even when no config is available and no splash
     * request is sent.
     */
    @Override
    public void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener splashListener, long timeout) {
        slotTimeoutOverride = timeout;
        // When no config can be loaded, AdRequestHelper.loadSplashAd is not called, and this
        // method makes no call on splashListener.
        if (getAdConfig() != null) {
            // getAdConfig() has just filled the field, so reading adConfig directly uses the same
            // object. The slot's wait time, not the timeout argument, is what gets passed to the
            // splash request.
            long waitTime = adConfig.getSlotWaitTime(slot.getSlotId());
            AdRequestHelper.loadSplashAd(slot, adConfig, splashListener, waitTime);
        }
    }

    @Override
    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener listener) {
        AdRequestHelper.loadFeedAd(slot, getAdConfig(), listener);
    }

    @Override
    public void loadAppControl(String appName, AppControlListener listener) {
        AdRequestHelper.requestAppControl(appName, listener);
    }

    /**
     * Passes true as the second argument to requestConfig; the "reset" path in setLocalConfig
     * calls requestConfig with false and no listener.
     */
    @Override
    public void uploadConfig(ConfigBackListener backListener) {
        AdRequestHelper.requestConfig(backListener, true);
    }

    @Override
    public String getVersionName() {
        return "4.3.0";
    }

    /**
     * The raw JSON string is stored under "liquid_ad_user" so that getUserInfo can rebuild the
     * object after a restart. A null context skips both the parse and the store.
     */
    @Override
    public void setUserInfo(Context context, String jsonString, String url) {
        if (context == null) {
            return;
        }
        userInfo = UserInfo.fromJson(jsonString);
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", jsonString);
        Objects.toString(userInfo);
    }

    /**
     * Works only in debug builds. It accepts either the word "reset" (in any letter case) or a
     * path to a JSON file whose contents replace the stored "liquid_ad_config".
     */
    @Override
    public void setLocalConfig(String filePath) {
        if (!AdTool.getAdTool().isDebug()) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if ("reset".equalsIgnoreCase(filePath)) {
            AdRequestHelper.requestConfig(null, false); //重置本地配置为下载配置
            // Clearing the cache makes the next getter call re-run getAdConfig's load from
            // preferences or the asset.
            adConfig = null;
            return;
        }
        // If the path does not exist, the method returns without changing anything.
        File file = new File(filePath);
        if (file.exists()) {
            StringBuilder configJson = new StringBuilder();

            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                // Lines are appended without separators, so the stored JSON is the file's text
                // with its line breaks removed.
                while ((line = reader.readLine()) != null) {
                    configJson.append(line);
                }
                reader.close();

                // The override is written under the same key that getAdConfig reads, using
                // AdTool's Context rather than a caller-supplied one.
                SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", configJson.toString());
                // The cache is cleared only after the write succeeds, so the next getter parses
                // the new file contents.
                adConfig = null;

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the asset's lines joined without separators. On any exception it returns whatever
     * was read before the failure, which is an empty string when the asset cannot be opened.
     */
    private static String readAssetFile(String fileName, Context context) {
        StringBuilder myjsonstring = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));

            String line = "";
            while ((line = bf.readLine()) != null) {
                myjsonstring.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myjsonstring.toString();
    }

    /**
     * When the preference is absent, "{}" is parsed. If fromJson returns null, the field stays
     * null and the next call reads preferences again.
     */
    @Override
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserInfo.fromJson(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}"));
        }
        return userInfo;
    }


    /**
     * The delegating getters below share one pattern: getAdConfig() is called twice, and once the
     * config is loaded both calls return the same cached object. The else branch only supplies a
     * fallback for when no config exists; here that fallback is "0".
     */
    @Override
    public String getIs_tf() {
        if (null != getAdConfig()) {
            return getAdConfig().getIs_tf();
        } else {
            return "0";
        }
    }

    /**
     * The fallback -1 is shared by the slot-id getters below, such as getOtherAdSlotId and
     * getBiddingSlotId.
     */
    @Override
    public long getHmpc() {
        if (null != getAdConfig()) {
            return getAdConfig().getHmpc();
        } else {
            return -1L;
        }
    }

    @Override
    public int getMaxScore() {
        if (null != getAdConfig()) {
            return getAdConfig().getMaxScore();
        } else {
            return 0;
        }
    }

    @Override
    public int getShowCount() {
        if (null != getAdConfig()) {
            return getAdConfig().getShowCount();
        } else {
            return 0;
        }
    }

    @Override
    public int getClickLimit() {
        if (null != getAdConfig()) {
            return getAdConfig().getClickLimit();
        } else {
            return 0;
        }
    }

    @Override
    public int getLcnCount() {
        if (null != getAdConfig()) {
            return getAdConfig().getLcnCount();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isRetryConfig() {
        if (null != getAdConfig()) {
            return getAdConfig().isRetryConfig();
        } else {
            return false;
        }
    }

    /**
     * The config's value is used only once the "ad_config_callback" preference equals "true".
     * Otherwise the answer is true, even if a config is loaded; for example, a flag of "false"
     * gives true whatever isForbidPerm says in the config.
     */
    @Override
    public boolean isForbidPerm() {
        // The preference is read before the null check on the config, so this line needs AdTool's
        // Context even when no config is loaded.
        String flag = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (null != getAdConfig() && "true".equals(flag)) {
            return getAdConfig().isForbidPerm();
        } else {
            return true;
        }
    }

    @Override
    public boolean isVivoEnable() {
        if (null != getAdConfig()) {
            return getAdConfig().isVivoEnable();
        } else {
            return false;
        }
    }
    @Override
    public boolean isFtipsShow(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().isFtipsShow(slotId);
        } else {
            return false;
        }
    }
    /**
     * With no config, the cache size per slot defaults to 3 rather than the 0 used by the bidding
     * cache-size getters.
     */
    @Override
    public int getVivoMultiCacheSize(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getVivoMultiCacheSize(slotId);
        } else {
            return 3;
        }
    }

    @Override
    public String getUROIAppId() {
        if (null != getAdConfig()) {
            return getAdConfig().getUROIAppId();
        } else {
            return "";
        }
    }

    @Override
    public boolean isUROIEnable() {
        if (null != getAdConfig()) {
            return getAdConfig().isUROIEnable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isBiddingJD() {
        if (null != getAdConfig()) {
            return getAdConfig().isBiddingJD();
        } else {
            return false;
        }
    }

    @Override
    public long getOtherAdSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getOtherAdSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public long getBiddingSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getBiddingSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public long getFullBiddingSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getFullBiddingSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public int getBiddingCacheSize() {
        if (null != getAdConfig()) {
            return getAdConfig().getBiddingCacheSize();
        } else {
            return 0;
        }
    }

    @Override
    public long getFeedBiddingSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedBiddingSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public int getFeedBiddingCacheSize() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedBiddingCacheSize();
        } else {
            return 0;
        }
    }

    @Override
    public long getDrawBiddingSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getDrawBiddingSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public double getFeedRewardMultiple(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedRewardMultiple(slotId);
        } else {
            return 0d;
        }
    }

    /**
     * The three reward-time getters (feed, full-screen and default feed) all fall back to 5000.
     */
    @Override
    public long getFeedAdRewardTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedAdRewardTime();
        } else {
            return 5000L;
        }
    }

    @Override
    public long getFullAdRewardTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getFullAdRewardTime();
        } else {
            return 5000L;
        }
    }

    @Override
    public boolean isFullScene(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().isFullScene(slotId);
        } else {
            return false;
        }
    }

    @Override
    public long getDefaultFeedAdRewardTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getDefaultFeedAdRewardTime();
        } else {
            return 5000L;
        }
    }

    @Override
    public boolean isFeedDialogSwitch() {
        if (null != getAdConfig()) {
            return getAdConfig().isFeedDialogSwitch();
        } else {
            return false;
        }
    }

    /**
     * The feed-dialog fallbacks together describe the dialog with no config: minimum CPM 10, no
     * slot (-1), delete button and buttons hidden (true), and reward multiple 1.
     */
    @Override
    public int getFeedDialogMinCpm() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedDialogMinCpm();
        } else {
            return 10;
        }
    }

    @Override
    public long getFeedDialogSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedDialogSlotId();
        } else {
            return -1L;
        }
    }

    @Override
    public boolean isFeedDialogHideDeleteBtn() {
        if (null != getAdConfig()) {
            return getAdConfig().isFeedDialogHideDeleteBtn();
        } else {
            return true;
        }
    }

    @Override
    public boolean isFeedDialogBtnHide() {
        if (null != getAdConfig()) {
            return getAdConfig().isFeedDialogBtnHide();
        } else {
            return true;
        }
    }

    @Override
    public double getFeedDialogRewardMultiple() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedDialogRewardMultiple();
        } else {
            return 1d;
        }
    }

    @Override
    public int getTestNumber() {
        if (null != getAdConfig()) {
            return getAdConfig().getTestNumber();
        } else {
            return 0;
        }
    }

    @Override
    public int getBannerBiddingCacheSize() {
        if (null != getAdConfig()) {
            return getAdConfig().getBannerBiddingCacheSize();
        } else {
            return 0;
        }
    }

    @Override
    public int getInterBiddingCacheSize() {
        if (null != getAdConfig()) {
            return getAdConfig().getInterBiddingCacheSize();
        } else {
            return 0;
        }
    }

    @Override
    public int getNewBiddingCacheSize() {
        if (null != getAdConfig()) {
            return getAdConfig().getNewBiddingCacheSize();
        } else {
            return 0;
        }
    }

    @Override
    public double getDollarRate() {
        if (null != getAdConfig()) {
            return getAdConfig().getDollarRate();
        } else {
            return 0d;
        }
    }

    @Override
    public double getLrqc() {
        if (null != getAdConfig()) {
            return getAdConfig().getLrqc();
        } else {
            return 0d;
        }
    }

    @Override
    public double getLcpc() {
        if (null != getAdConfig()) {
            return getAdConfig().getLcpc();
        } else {
            return 0d;
        }
    }

    @Override
    public String getBp() {
        if (null != getAdConfig()) {
            return getAdConfig().getBp();
        } else {
            return null;
        }
    }

    /**
     * With no config, the close probability is 1, while isClose below falls back to false.
     */
    @Override
    public double getCloseProbability() {
        if (null != getAdConfig()) {
            return getAdConfig().getCloseProbability();
        } else {
            return 1d;
        }
    }

    @Override
    public boolean isClose() {
        if (null != getAdConfig()) {
            return getAdConfig().isClose();
        } else {
            return false;
        }
    }

    @Override
    public boolean isShowNoFeedDialog() {
        if (null != getAdConfig()) {
            return getAdConfig().isShowNoFeedDialog();
        } else {
            return true;
        }
    }

    @Override
    public int getSlotPosition(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getSlotPosition(mSlotId);
        } else {
            return 0;
        }
    }

    /**
     * This delegates to AdConfig.getAdFetchCount. With no config, one ad is fetched per request.
     */
    @Override
    public int getFetchCount(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getAdFetchCount(mSlotId);
        } else {
            return 1;
        }
    }

    /**
     * Both pre-ad getters return -1 when there is no config, so callers can tell "unset" apart
     * from index or count 0.
     */
    @Override
    public int getPreAdIndex(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getPreAdIndex(mSlotId);
        } else {
            return -1;
        }
    }

    @Override
    public int getPreAdCount(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getPreAdCount(mSlotId);
        } else {
            return -1;
        }
    }

    @Override
    public boolean isNotRemoveDuplicates() {
        if (null != getAdConfig()) {
            return getAdConfig().isNotRemoveDuplicates();
        } else {
            return false;
        }
    }

    /**
     * With no config, one retry is allowed; the same value is used by getRetryCount and
     * getWfReqCount below.
     */
    @Override
    public int get06RetryCount(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().get06RetryCount(mSlotId);
        } else {
            return 1;
        }
    }

    @Override
    public List<String> getOwnPkgList() {
        if (null != getAdConfig()) {
            return getAdConfig().getOwnPkgList();
        } else {
            return null;
        }
    }

    @Override
    public double getNoRwdCacheCpm(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getNoRwdCacheCpm(mSlotId);
        } else {
            return 0d;
        }
    }

    @Override
    public double getAvgCpm(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getAvgCpm(mSlotId);
        } else {
            return 0d;
        }
    }

    @Override
    public int getLowestCpm(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getLowestCpm(mSlotId);
        } else {
            return 0;
        }
    }

    /**
     * The result is always a new ArrayList. The config's entries are copied into it, so callers
     * can change the list without affecting AdConfig. With no config, the list holds the two
     * default SDK names, in that order.
     */
    @Override
    public List<String> getBackupSdkList(String sdkName) {
        List<String> sdkList = new ArrayList<>();
        if (null != getAdConfig()) {
            sdkList.addAll(getAdConfig().getBackupSdkList(sdkName));
        } else {
            sdkList.add("__sdk__tt");
            sdkList.add("__sdk__gdt");
        }
        return sdkList;
    }

    /**
     * This performs the same lookup as getBackupSdkList, calling AdConfig.getBackupSdkList with
     * the same name, so both methods return equal lists for the same sdkName.
     */
    @Override
    public List<String> getFullScreenBackupSdkList(String sdkName) {
        List<String> sdkList = new ArrayList<>();
        if (null != getAdConfig()) {
            sdkList.addAll(getAdConfig().getBackupSdkList(sdkName));
        } else {
            sdkList.add("__sdk__tt");
            sdkList.add("__sdk__gdt");
        }
        return sdkList;
    }

    @Override
    public boolean isHideAgainDialog() {
        if (null != getAdConfig()) {
            return getAdConfig().isHideAgainDialog();
        } else {
            return false;
        }
    }

    /**
     * The unit-config getters read AdUnitSlotConfig, not AdConfig. With none stored, the request
     * limit defaults to 100.
     */
    @Override
    public int getReqLimit() {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getReqLimit();
        } else {
            return 100;
        }
    }

    /**
     * The fallback pause time is 1800, in whatever unit AdUnitSlotConfig uses for getPauseTime.
     */
    @Override
    public long getPauseTime() {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getPauseTime();
        } else {
            return 1800;
        }
    }

    @Override
    public List<String> getUnitIds() {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getUnitIds();
        } else {
            return null;
        }
    }

    @Override
    public List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getErrPause();
        } else {
            return null;
        }
    }

    @Override
    public List<AdSlotSetting.Data.Cpr> getCpr() {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getCpr();
        } else {
            return null;
        }
    }

    @Override
    public AdSlotSetting.Data.ErrControl getErrControl(String name) {
        if (null != getAdUnitSlotConfig()) {
            return getAdUnitSlotConfig().getErrControl(name);
        } else {
            return null;
        }
    }

    @Override
    public int getConfigDelayTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getConfigDelayTime();
        } else {
            return 0;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getWfSoList(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public int getWfSlotType(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getWfSlotType(mSlotId);
        } else {
            return 0;
        }
    }

    @Override
    public boolean wfIsBf(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getWfIsBf(mSlotId);
        } else {
            return false;
        }
    }

    @Override
    public boolean wfIsBd(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getWfIsBd(mSlotId);
        } else {
            return false;
        }
    }

    @Override
    public int getWfReqCount(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getWfReqCount(mSlotId);
        } else {
            return 1;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedWfJdInfo(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String loadSuccessAdSource, long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedError(loadSuccessAdSource, mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public double removeErrorFeedProbability(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().removeErrorFeedProbability(mSlotId);
        } else {
            return 0d;
        }
    }

    @Override
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String sdkName) {
        if (null != getAdConfig()) {
            return getAdConfig().getDropReplaceID(sdkName);
        } else {
            return null;
        }
    }

    @Override
    public boolean isDropSwitch() {
        if (null != getAdConfig()) {
            return getAdConfig().isDropSwitch();
        } else {
            return false;
        }
    }

    /**
     * Looks up the drop-replace entry twice: once to check it is non-null, then to read its count.
     * The result is 0 when either the config or the entry for sdkName is missing.
     */
    @Override
    public int getDropIDCount(String sdkName) {
        if (null != getAdConfig() && null != getAdConfig().getDropReplaceID(sdkName)) {
            return getAdConfig().getDropReplaceID(sdkName).getDpCnt();
        } else {
            return 0;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getBSoList(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getBSoListNew(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getDSoList(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public int getSlotType(long slotId, String source) {
        if (null != getAdConfig()) {
            return getAdConfig().getSlotType(slotId, source);
        } else {
            return 0;
        }
    }

    @Override
    public boolean isWaterfullEnable() {
        if (null != getAdConfig()) {
            return getAdConfig().isWaterfullEnable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isSlotEnable(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().isSlotEnable(slotId);
        } else {
            return false;
        }
    }

    /**
     * This getter and many list or map getters below return null rather than an empty collection
     * when there is no config, so callers must check for null.
     */
    @Override
    public List<Long> getFeedSlots() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedSlots();
        } else {
            return null;
        }
    }

    @Override
    public List<String> getShowTipSource() {
        if (null != getAdConfig()) {
            return getAdConfig().getShowTipSource();
        } else {
            return null;
        }
    }

    @Override
    public long getShowTipTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getShowTipTime();
        } else {
            return 0L;
        }
    }

    @Override
    public String getTipsContent() {
        if (null != getAdConfig()) {
            return getAdConfig().getTipsContent();
        } else {
            return "";
        }
    }

    @Override
    public boolean isGetHighCpmInsert() {
        if (null != getAdConfig()) {
            return getAdConfig().isGetHighCpmInsert();
        } else {
            return false;
        }
    }

    @Override
    public List<String> getBlackWifiList() {
        if (null != getAdConfig()) {
            return getAdConfig().getBlackWifiList();
        } else {
            return null;
        }
    }

    @Override
    public Map<String, String> getAppIds() {
        if (null != getAdConfig()) {
            return getAdConfig().getAppIds();
        } else {
            return null;
        }
    }

    /**
     * With no config, the feed show time is 5.
     */
    @Override
    public int getFeedShowTime() {
        if (null != getAdConfig()) {
            return getAdConfig().getFeedShowTime();
        } else {
            return 5;
        }
    }

    @Override
    public boolean isGetHighCpmReward() {
        if (null != getAdConfig()) {
            return getAdConfig().isGetHighCpmReward();
        } else {
            return false;
        }
    }

    @Override
    public Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getMovingWfSoList(mSlotId);
        } else {
            return null;
        }
    }

    @Override
    public List<AdSetting.Data.As.MovingList> getMovingList() {
        if (null != getAdConfig()) {
            return getAdConfig().getMovingList();
        } else {
            return null;
        }
    }

    @Override
    public List<String> getNotSupportSdkList() {
        if (null != getAdConfig()) {
            return getAdConfig().getNotSupportSdkList();
        } else {
            return null;
        }
    }

    @Override
    public int getRetryCount(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getRetryCount(mSlotId);
        } else {
            return 1;
        }
    }

    @Override
    public int getRetryDelayTime(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getRetryDelayTime(mSlotId);
        } else {
            return 0;
        }
    }

    @Override
    public RfxEntity getRfxEntity() {
        if (null != getAdConfig()) {
            return getAdConfig().getRfxEntity();
        } else {
            return null;
        }
    }

    @Override
    public RfxEntity getRfx2Entity() {
        if (null != getAdConfig()) {
            return getAdConfig().getRfx2Entity();
        } else {
            return null;
        }
    }

    @Override
    public int getCacheSize(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getCacheSize(slotId);
        } else {
            return 2;
        }
    }

    @Override
    public List<Long> getSlotIdBuff() {
        if (null != getAdConfig()) {
            return getAdConfig().getSlotIdBuff();
        } else {
            return null;
        }
    }

    @Override
    public boolean getIsBdingRetry(long slotId) {
        if (null != getAdConfig()) {
            return getAdConfig().getIsBdingRetry(slotId);
        } else {
            return false;
        }
    }

    @Override
    public boolean isNeed_close() {
        if (null != getAdConfig()) {
            return getAdConfig().isNeed_close();
        } else {
            return false;
        }
    }

    @Override
    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        if (null != getAdConfig()) {
            return getAdConfig().getBiddingRequestControl();
        } else {
            return null;
        }
    }

    @Override
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String sw) {
        if (null != getAdConfig()) {
            return getAdConfig().chooseRandSource(sw);
        } else {
            return null;
        }
    }

    @Override
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String filterPrice) {
        if (null != getAdConfig()) {
            return getAdConfig().getBiddingDataReportSwitch(filterPrice);
        } else {
            return null;
        }
    }

    /**
     * Uses the same "ad_config_callback" gate as isForbidPerm: until that preference is "true",
     * the answer is true whatever the config says.
     */
    @Override
    public boolean isApkInstallListReportSwitch() {
        String flag = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (null != getAdConfig() && "true".equals(flag)) {
            return getAdConfig().isApkInstallListReportSwitch();
        } else {
            return true;
        }
    }

    @Override
    public boolean isLogoEnable() {
        if (null != getAdConfig()) {
            return getAdConfig().isLogoEnable();
        } else {
            return false;
        }
    }

    @Override
    public boolean isRequestSlotConfig() {
        if (null != getAdConfig()) {
            return getAdConfig().isRequestSlotConfig();
        } else {
            return false;
        }
    }

    @Override
    public long getHighestSlotId() {
        if (null != getAdConfig()) {
            return getAdConfig().getHighestSlotId();
        } else {
            return -1;
        }
    }

    /**
     * With no config, "tt" is chosen as the source for every slot.
     */
    @Override
    public String chooseAdSource(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().chooseAdSource(mSlotId);
        } else {
            return "tt";
        }
    }

    /**
     * The fallback is a new AdTypeInfo on each call, with source "tt" and video type "rw", so
     * callers may change it freely.
     */
    @Override
    public AdTypeInfo chooseAdTypeInfo(long mSlotId) {
        if (null != getAdConfig()) {
            return getAdConfig().chooseAdTypeInfo(mSlotId);
        } else {
            AdTypeInfo info = new AdTypeInfo();
            info.setSource("tt");
            info.setVideoAdType("rw");
            return info;
        }
    }

    /**
     * Unlike the silent fallbacks above, a missing config here is reported to LiquidAdTracker as
     * error 60004, with the source name prefixed to the message, before the empty id is returned.
     */
    @Override
    public String getAdUnitId(long mSlotId, String source) {
        if (null != getAdConfig()) {
            return getAdConfig().getAdUnitId(mSlotId, source);
        } else {
            LiquidAdTracker.error(mSlotId, 60004, source + "广告配置数据为空");
            return "";
        }
    }

    @Override
    public String getAdUnitId(long mSlotId, String source, String type) {
        if (null != getAdConfig()) {
            return getAdConfig().getAdUnitId(mSlotId, source, type);
        } else {
            LiquidAdTracker.error(mSlotId, 60004, source + "广告配置数据为空");
            return "";
        }
    }

    /**
     * Follows the same reporting path as getAdUnitId: error 60004 is recorded, then "" is returned
     * as the placement id.
     */
    @Override
    public String getPlacementId(long mSlotId, String source, String unitType) {
        if (null != getAdConfig()) {
            return getAdConfig().getPlacementId(mSlotId, source, unitType);
        } else {
            LiquidAdTracker.error(mSlotId, 60004, source + "广告配置数据为空");
            return "";
        }
    }

    /**
     * A non-zero timeout from loadSplashAd wins for every slot id. For example, after
     * loadSplashAd(slot, listener, 5000), this returns 5000 for any mSlotId until a later
     * loadSplashAd passes 0. Without an override or a config, the result is 3500.
     */
    @Override
    public long getSlotTimeout(long mSlotId) {
        if (slotTimeoutOverride != 0) {
            return slotTimeoutOverride;
        }
        if (null != getAdConfig()) {
            return getAdConfig().getSlotTimeout(mSlotId);
        } else {
            return 3500;
        }
    }

    /**
     * The waterfall timeout follows the same order: first the override from loadSplashAd, then
     * AdConfig.getSlotTimeoutByWf, then 3500.
     */
    @Override
    public long getSlotTimeoutByWf(long mSlotId) {
        if (slotTimeoutOverride != 0) {
            return slotTimeoutOverride;
        }
        if (null != getAdConfig()) {
            return getAdConfig().getSlotTimeoutByWf(mSlotId);
        } else {
            return 3500;
        }
    }

    @Override
    public AdSetting.Data.As.Ermr getReportErrorMsg(String adSource) {
        if (null != getAdConfig()) {
            return getAdConfig().getReportErrorMsg(adSource);
        } else {
            return null;
        }
    }

    /**
     * Opens X5WebViewActivity on the complaint URL from the config. With no config, an error is
     * logged and no activity is started.
     */
    @Override
    public void complaint() {
        AdConfig adConfig = getAdConfig();
        if(null == adConfig){
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }

        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        // The same URL is sent under both "url" and "complainUrl".
        intent.putExtra("url", adConfig.getComplainUrl());
        intent.putExtra("from", "complaint");
        if(null != getAdConfig()){
            intent.putExtra("complainUrl", adConfig.getComplainUrl());
        }

        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        // The package name is taken from GlobalConfig using AdTool's Context, the same Context
        // that starts the activity.
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
        // from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    /**
     * Holder for the single instance. The instance field is private, so within this file
     * getInstance is the only way to reach it.
     */
    static final class SingletonHolder {
        private static LiquidAdManagerImpl instance = new LiquidAdManagerImpl();
    }
}
