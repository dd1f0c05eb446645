/*
 * Parses the server's ad config into two views of the same answer: the typed AdSetting model for
 * nested lists (waterfall and bidding sources, bidding control, moving lists, feed rules), and the
 * raw "as" JSON for flat keys, with each slot's raw entry indexed by its id. instance is the only
 * way to build one, and it turns a string data field into an object first, so both views see
 * decrypted data. A missing key, slot or list yields the default written beside it, an empty list,
 * "" or null. Both weighted choosers draw from one shared Random.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.g.is.AesUtils;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.stat.boxtracker.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The main ad config. instance() takes the server's answer as sent (its data AES-encrypted when
 * ecp is 1) or already decrypted; the structured parts are read from the AdSetting model, the plain
 * settings by key from "as" (global) or from the slot's entry in "as.sl" (per slot). A setting the
 * config leaves out answers the same default LiquidAdManagerImpl gives without any config.
 */
public final class AdConfig {
    /**
     * A single unseeded generator shared by chooseRandSource and chooseAdTypeInfo.
     */
    private static final Random RANDOM = new Random();

    private final AdSetting setting;
    private final JSONObject as;
    /**
     * slotJson holds the raw "sl" entries for flat per-slot keys, and slots holds the typed
     * entries for source lists; both are keyed by the entry's id.
     */
    private final Map<Long, JSONObject> slotJson = new HashMap<>();
    private final Map<Long, AdSetting.Data.As.Wf> slots = new HashMap<>();

    private AdConfig(JSONObject root, JSONObject as) {
        this.as = as;
        // Mapped only after instance has replaced a string data with its parsed object, so the
        // model is built from plain JSON.
        this.setting = root.toJavaObject(AdSetting.class);
        JSONArray sl = as.getJSONArray("sl");
        // A missing "sl" skips the loop. An entry without "id" is stored under 0, since
        // getLongValue gives 0 for an absent key, and a repeated id keeps the later entry.
        for (int i = 0; sl != null && i < sl.size(); i++) {
            slotJson.put(sl.getJSONObject(i).getLongValue("id"), sl.getJSONObject(i));
        }
        // As with the raw entries, a repeated id here keeps the later entry.
        if (setting.data.as.sl != null) {
            for (AdSetting.Data.As.Wf wf : setting.data.as.sl) {
                slots.put(wf.id, wf);
            }
        }
    }

    /** Null when the text is not a config (empty, not JSON, no data.as, or data not decryptable). */
    public static AdConfig instance(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return null;
            }
            // data may arrive as a string (encrypted when ecp is 1, otherwise plain JSON text) or
            // already as an object; only the string case needs parsing.
            Object data = root.get("data");
            if (data instanceof String) {
                data = JSON.parseObject(root.getIntValue("ecp") == 1 ? AesUtils.decrypt((String) data) : (String) data);
                // The parsed object is written back and ecp is cleared so that toJavaObject maps
                // the plain data instead of the string.
                root.put("data", data);
                root.put("ecp", 0);
            }
            // A data value that is not an object, or an object with no "as", gives null.
            JSONObject as = data instanceof JSONObject ? ((JSONObject) data).getJSONObject("as") : null;
            return as == null ? null : new AdConfig(root, as);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app id the config gave for a network (its "aids", stored by AdRequestHelper under
     * liquid_ad_app_id_config as [{"id":net,"ai":appId},...]); "" when there is none.
     */
    public static String getMediaId(Context context, String source) {
        if (context == null) {
            return "";
        }
        try {
            // With nothing stored, the default "[]" parses to an empty array, so the result is "".
            JSONArray aids = JSON.parseArray(SharedPreferencesHelper.getInstance(context).getString("liquid_ad_app_id_config", "[]"));
            for (int i = 0; aids != null && i < aids.size(); i++) {
                // The first entry whose id matches exactly wins; a null source matches an entry
                // with no id.
                if (TextUtils.equals(source, aids.getJSONObject(i).getString("id"))) {
                    return aids.getJSONObject(i).getString("ai");
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    // ---- reading helpers ----

    private static int i(JSONObject o, String k, int def) {
        // The key's presence, not its value, decides: a key present with a null value gives
        // fastjson's 0 rather than def. The other helpers below follow the same rule.
        return o.containsKey(k) ? o.getIntValue(k) : def;
    }

    private static long l(JSONObject o, String k, long def) {
        return o.containsKey(k) ? o.getLongValue(k) : def;
    }

    private static double d(JSONObject o, String k, double def) {
        return o.containsKey(k) ? o.getDoubleValue(k) : def;
    }

    private static boolean b(JSONObject o, String k, boolean def) {
        return o.containsKey(k) ? o.getBooleanValue(k) : def;
    }

    private static String s(JSONObject o, String k, String def) {
        // A key present with a null value returns null, not def.
        return o.containsKey(k) ? o.getString(k) : def;
    }

    private static <T> List<T> list(JSONObject o, String k, Class<T> type) {
        JSONArray a = o.getJSONArray(k);
        // A missing array gives a new empty list on every call. Either way the list is converted
        // afresh, so changing it does not touch the config.
        return a == null ? new ArrayList<T>() : a.toJavaList(type);
    }

    private JSONObject slot(long slotId) {
        JSONObject o = slotJson.get(slotId);
        // An unknown slot reads as an empty object, so every per-slot getter falls back to its
        // default.
        return o == null ? new JSONObject() : o;
    }

    private AdSetting.Data.As.Wf wf(long slotId) {
        // Null when the slot has no typed entry; the list getters below turn that into an empty
        // list.
        return slots.get(slotId);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    // ---- global settings ----

    public String getIs_tf() { return s(as, "is_tf", "0"); }
    /**
     * Each getter reads one key of "as", and the value after the key is what a config without it
     * yields; slot ids default to -1 and the three reward times to 5000.
     */
    public long getHmpc() { return l(as, "hmpc", -1L); }
    public int getMaxScore() { return i(as, "max_score", 0); }
    public int getShowCount() { return i(as, "show_count", 0); }
    public int getClickLimit() { return i(as, "click_limit", 0); }
    public int getLcnCount() { return i(as, "lcn_count", 0); }
    public boolean isRetryConfig() { return b(as, "retry_config", false); }
    /**
     * Unlike most switches here, this one and a few others below (feed_dialog_hide_delete,
     * feed_dialog_btn_hide, show_no_feed_dialog, apk_list_report) default to true.
     */
    public boolean isForbidPerm() { return b(as, "forbid_perm", true); }
    public boolean isVivoEnable() { return b(as, "vivo_enable", false); }
    public String getUROIAppId() { return s(as, "uroi_app_id", ""); }
    public boolean isUROIEnable() { return b(as, "uroi_enable", false); }
    public boolean isBiddingJD() { return b(as, "bidding_jd", false); }
    public long getOtherAdSlotId() { return l(as, "other_slot_id", -1L); }
    public long getBiddingSlotId() { return l(as, "bidding_slot_id", -1L); }
    public long getFullBiddingSlotId() { return l(as, "full_bidding_slot_id", -1L); }
    public int getBiddingCacheSize() { return i(as, "bidding_cache_size", 0); }
    public long getFeedBiddingSlotId() { return l(as, "feed_bidding_slot_id", -1L); }
    public int getFeedBiddingCacheSize() { return i(as, "feed_bidding_cache_size", 0); }
    public long getDrawBiddingSlotId() { return l(as, "draw_bidding_slot_id", -1L); }
    public long getFeedAdRewardTime() { return l(as, "feed_reward_time", 5000L); }
    public long getFullAdRewardTime() { return l(as, "full_reward_time", 5000L); }
    public long getDefaultFeedAdRewardTime() { return l(as, "default_feed_reward_time", 5000L); }
    public boolean isFeedDialogSwitch() { return b(as, "feed_dialog", false); }
    public int getFeedDialogMinCpm() { return i(as, "feed_dialog_min_cpm", 10); }
    public long getFeedDialogSlotId() { return l(as, "feed_dialog_slot_id", -1L); }
    public boolean isFeedDialogHideDeleteBtn() { return b(as, "feed_dialog_hide_delete", true); }
    public boolean isFeedDialogBtnHide() { return b(as, "feed_dialog_btn_hide", true); }
    public double getFeedDialogRewardMultiple() { return d(as, "feed_dialog_reward_multiple", 1d); }
    public int getTestNumber() { return i(as, "test_number", 0); }
    public int getBannerBiddingCacheSize() { return i(as, "banner_bidding_cache_size", 0); }
    public int getInterBiddingCacheSize() { return i(as, "inter_bidding_cache_size", 0); }
    public int getNewBiddingCacheSize() { return i(as, "new_bidding_cache_size", 0); }
    public double getDollarRate() { return d(as, "dollar_rate", 0d); }
    public double getLrqc() { return d(as, "lrqc", 0d); }
    public double getLcpc() { return d(as, "lcpc", 0d); }
    public String getBp() { return s(as, "bp", null); }
    public double getCloseProbability() { return d(as, "close_probability", 1d); }
    public boolean isClose() { return b(as, "close", false); }
    public boolean isShowNoFeedDialog() { return b(as, "show_no_feed_dialog", true); }
    public boolean isNotRemoveDuplicates() { return b(as, "not_remove_duplicates", false); }
    public boolean isHideAgainDialog() { return b(as, "hide_again_dialog", false); }
    public int getConfigDelayTime() { return i(as, "config_delay_time", 0); }
    public boolean isDropSwitch() { return b(as, "drop_switch", false); }
    public boolean isWaterfullEnable() { return b(as, "wf_enable", false); }
    public long getShowTipTime() { return l(as, "show_tip_time", 0L); }
    public String getTipsContent() { return s(as, "tips_content", ""); }
    public boolean isGetHighCpmInsert() { return b(as, "high_cpm_insert", false); }
    public int getFeedShowTime() { return i(as, "feed_show_time", 5); }
    public boolean isGetHighCpmReward() { return b(as, "high_cpm_reward", false); }
    public boolean isNeed_close() { return b(as, "need_close", false); }
    public boolean isApkInstallListReportSwitch() { return b(as, "apk_list_report", true); }
    public boolean isLogoEnable() { return b(as, "logo_enable", false); }
    public boolean isRequestSlotConfig() { return b(as, "request_slot_config", false); }
    public long getHighestSlotId() { return l(as, "highest_slot_id", -1L); }
    public boolean isAdShowReadTime() { return b(as, "show_read_time", false); }
    public String getComplainUrl() { return s(as, "complain_url", ""); }

    /**
     * Each call builds a new list from the raw array, so callers may change it freely.
     */
    public List<String> getOwnPkgList() { return list(as, "own_pkg", String.class); }
    public List<String> getShowTipSource() { return list(as, "show_tip_source", String.class); }
    public List<String> getBlackWifiList() { return list(as, "black_wifi", String.class); }
    public List<String> getNotSupportSdkList() { return list(as, "not_support_sdk", String.class); }
    public List<String> getFormSubmitPatterns() { return list(as, "form_submit_patterns", String.class); }
    public List<Long> getFeedSlots() { return list(as, "feed_slots", Long.class); }
    public List<Long> getSlotIdBuff() { return list(as, "slot_buff", Long.class); }

    /** The "__sdk__" networks to fall back to after sdkName, default tt then gdt. */
    public Collection<String> getBackupSdkList(String sdkName) {
        // "bsl" maps a network name to its fallback list; a missing object or a missing name both
        // give the two-item default, which has a fixed size.
        JSONObject backups = as.getJSONObject("bsl");
        if (backups == null || backups.getJSONArray(sdkName) == null) {
            return Arrays.asList("__sdk__tt", "__sdk__gdt");
        }
        return backups.getJSONArray(sdkName).toJavaList(String.class);
    }

    /** The networks' app ids from "aids". */
    public Map<String, String> getAppIds() {
        // A repeated id keeps the later app id; an entry without an id is stored under a null key.
        Map<String, String> ids = new HashMap<>();
        JSONArray aids = as.getJSONArray("aids");
        for (int n = 0; aids != null && n < aids.size(); n++) {
            ids.put(aids.getJSONObject(n).getString("id"), aids.getJSONObject(n).getString("ai"));
        }
        return ids;
    }

    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        // Null when the config has no bidding control.
        return setting.data.as.brc;
    }

    /** One of the bidding control's sources for the switch sw, drawn by weight. */
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String sw) {
        // Only entries whose id equals sw take part, and a negative w counts as 0. Worked example:
        // with w 2 and 6 the total is 8 and the draw is 0 to 7; draws 0 and 1 pick the first
        // entry, draws 2 to 7 pick the second.
        List<AdSetting.Data.As.Brc.Sw> matching = new ArrayList<>();
        int total = 0;
        if (setting.data.as.brc != null && setting.data.as.brc.sw != null) {
            for (AdSetting.Data.As.Brc.Sw entry : setting.data.as.brc.sw) {
                if (TextUtils.equals(sw, entry.id)) {
                    matching.add(entry);
                    total += Math.max(entry.w, 0);
                }
            }
        }
        if (matching.isEmpty()) {
            return null;
        }
        // When every matching w is 0 the draw stays 0, the loop never goes below 0, and the first
        // match is returned below.
        int draw = total > 0 ? RANDOM.nextInt(total) : 0;
        for (AdSetting.Data.As.Brc.Sw entry : matching) {
            draw -= Math.max(entry.w, 0);
            if (draw < 0) {
                return entry;
            }
        }
        return matching.get(0);
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String filterPrice) {
        // The first entry whose fp equals filterPrice wins; null when none matches or the list is
        // missing. getReportErrorMsg and getDropReplaceID below match on id in the same way.
        for (AdSetting.Data.As.Bdr bdr : orEmpty(setting.data.as.bdr)) {
            if (TextUtils.equals(filterPrice, bdr.fp)) {
                return bdr;
            }
        }
        return null;
    }

    public AdSetting.Data.As.Ermr getReportErrorMsg(String adSource) {
        for (AdSetting.Data.As.Ermr ermr : orEmpty(setting.data.as.ermr)) {
            if (TextUtils.equals(adSource, ermr.id)) {
                return ermr;
            }
        }
        return null;
    }

    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String sdkName) {
        for (AdSetting.Data.As.DropReplaceID drop : orEmpty(setting.data.as.drid)) {
            if (TextUtils.equals(sdkName, drop.id)) {
                return drop;
            }
        }
        return null;
    }

    public List<AdSetting.Data.As.MovingList> getMovingList() {
        return orEmpty(setting.data.as.ml);
    }

    /** For the slot: network → (slot → sources) of the moving lists on it. */
    public Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId) {
        // The inner map is keyed by the entry's slot, which always equals slotId here, so each
        // inner map holds one key. A later entry for the same network replaces the earlier one,
        // and a missing source list becomes empty.
        Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> moving = new HashMap<>();
        for (AdSetting.Data.As.MovingList entry : orEmpty(setting.data.as.ml)) {
            if (entry.slot == slotId) {
                if (!moving.containsKey(entry.id)) {
                    moving.put(entry.id, new HashMap<Long, List<AdSetting.Data.As.Wf.So>>());
                }
                moving.get(entry.id).put(entry.slot, orEmpty(entry.so));
            }
        }
        return moving;
    }

    public RfxEntity getRfxEntity() {
        // Null when the config has no rfx (or, below, no rfx2).
        return setting.data.as.rfx;
    }

    public RfxEntity getRfx2Entity() {
        return setting.data.as.rfx2;
    }

    // ---- per slot ----

    public boolean isFtipsShow(long slotId) { return b(slot(slotId), "ftips", false); }
    /**
     * Per-slot getters read the slot's raw entry from "sl"; a slot or key that is absent gives the
     * default beside it, such as cache_size 2, fetch_count 1 and timeout 3500.
     */
    public int getVivoMultiCacheSize(long slotId) { return i(slot(slotId), "vivo_cache_size", 3); }
    public double getFeedRewardMultiple(long slotId) { return d(slot(slotId), "feed_reward_multiple", 0d); }
    public boolean isFullScene(long slotId) { return b(slot(slotId), "full_scene", false); }
    public int getSlotPosition(long slotId) { return i(slot(slotId), "position", 0); }
    public int getAdFetchCount(long slotId) { return i(slot(slotId), "fetch_count", 1); }
    public int getPreAdIndex(long slotId) { return i(slot(slotId), "pre_index", -1); }
    public int getPreAdCount(long slotId) { return i(slot(slotId), "pre_count", -1); }
    public int get06RetryCount(long slotId) { return i(slot(slotId), "retry_06", 1); }
    public double getNoRwdCacheCpm(long slotId) { return d(slot(slotId), "no_rwd_cache_cpm", 0d); }
    public double getAvgCpm(long slotId) { return d(slot(slotId), "avg_cpm", 0d); }
    public int getLowestCpm(long slotId) { return i(slot(slotId), "lowest_cpm", 0); }
    public int getWfSlotType(long slotId) { return i(slot(slotId), "wf_slot_type", 0); }
    public boolean getWfIsBf(long slotId) { return b(slot(slotId), "is_bf", false); }
    public boolean getWfIsBd(long slotId) { return b(slot(slotId), "is_bd", false); }
    public int getWfReqCount(long slotId) { return i(slot(slotId), "wf_req_count", 1); }
    public double removeErrorFeedProbability(long slotId) { return d(slot(slotId), "remove_error_feed", 0d); }
    public boolean isSlotEnable(long slotId) { return b(slot(slotId), "enable", false); }
    public int getRetryCount(long slotId) { return i(slot(slotId), "retry_count", 1); }
    public int getRetryDelayTime(long slotId) { return i(slot(slotId), "retry_delay", 0); }
    public int getCacheSize(long slotId) { return i(slot(slotId), "cache_size", 2); }
    public boolean getIsBdingRetry(long slotId) { return b(slot(slotId), "bidding_retry", false); }
    public long getSlotTimeout(long slotId) { return l(slot(slotId), "timeout", 3500L); }
    public long getSlotTimeoutByWf(long slotId) { return l(slot(slotId), "wf_timeout", 3500L); }
    /** The splash countdown of the slot, in ms. */
    public long getSlotWaitTime(long slotId) { return l(slot(slotId), "wait_time", 5000L); }
    /** How long an ad of the slot stays good, in ms; 0 without a limit. */
    public long getSlotEffectiveTime(long slotId) { return l(slot(slotId), "effective_time", 0L); }

    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        // Empty when the slot has no typed entry or the entry has no "so" list; the three bidding
        // list getters below behave the same way for bso, bson and dso.
        return wf(slotId) == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : orEmpty(wf(slotId).so);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoList(long slotId) {
        return wf(slotId) == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : orEmpty(wf(slotId).bso);
    }

    public List<AdSetting.Data.As.Wf.Bso> getBSoListNew(long slotId) {
        return wf(slotId) == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : orEmpty(wf(slotId).bson);
    }

    public List<AdSetting.Data.As.Wf.Bso> getDSoList(long slotId) {
        return wf(slotId) == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : orEmpty(wf(slotId).dso);
    }

    public List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId) {
        return wf(slotId) == null ? new ArrayList<AdSetting.Data.As.Wf.FdWf>() : orEmpty(wf(slotId).fdwf);
    }

    /** The rule of the slot's feed settings for the network that loaded (loadSuccessAdSource). */
    public AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String loadSuccessAdSource, long slotId) {
        // Entries are scanned in list order, and the first rule whose id equals the network wins.
        for (AdSetting.Data.As.Wf.FdWf fdWf : getFeedWfJdInfo(slotId)) {
            for (AdSetting.Data.As.Wf.FdWf.Fder fder : orEmpty(fdWf.fder)) {
                if (TextUtils.equals(loadSuccessAdSource, fder.id)) {
                    return fder;
                }
            }
        }
        return null;
    }

    private AdSetting.Data.As.Wf.So findSo(long slotId, String source, String type) {
        for (AdSetting.Data.As.Wf.So so : getWfSoList(slotId)) {
            // A null type matches any type; otherwise both id and type must match, and the first
            // such source in list order wins.
            if (TextUtils.equals(source, so.id) && (type == null || TextUtils.equals(type, so.type))) {
                return so;
            }
        }
        return null;
    }

    public int getSlotType(long slotId, String source) {
        AdSetting.Data.As.Wf.So so = findSo(slotId, source, null);
        // 0 when the slot has no waterfall source for the network.
        return so == null ? 0 : so.st;
    }

    /** The unit id of the network on the slot, from its waterfall or else its bidding sources; "" if none. */
    public String getAdUnitId(long slotId, String source) {
        // The waterfall is checked first; only when it has no source for the network are the
        // bidding sources (bso) searched.
        AdSetting.Data.As.Wf.So so = findSo(slotId, source, null);
        if (so != null) {
            return so.si;
        }
        for (AdSetting.Data.As.Wf.Bso bso : getBSoList(slotId)) {
            if (TextUtils.equals(source, bso.id)) {
                return bso.si;
            }
        }
        return "";
    }

    public String getAdUnitId(long slotId, String source, String type) {
        // Unlike the two-argument form, this one does not fall back to the bidding sources, and
        // the type must match unless it is null.
        AdSetting.Data.As.Wf.So so = findSo(slotId, source, type);
        return so == null ? "" : so.si;
    }

    public String getPlacementId(long slotId, String source, String unitType) {
        AdSetting.Data.As.Wf.So so = findSo(slotId, source, unitType);
        // A matching source without a pid gives "".
        return so == null || so.pid == null ? "" : so.pid;
    }

    /** One of the slot's waterfall sources, drawn by weight; tt/rw when the slot has none. */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        List<AdSetting.Data.As.Wf.So> sources = getWfSoList(slotId);
        AdTypeInfo info = new AdTypeInfo();
        // A slot with no waterfall sources, unknown slots included, gets network tt with type rw
        // and no unit id.
        if (sources.isEmpty()) {
            info.setSource("tt");
            info.setVideoAdType("rw");
            return info;
        }
        int total = 0;
        for (AdSetting.Data.As.Wf.So so : sources) {
            total += Math.max(so.w, 0);
        }
        // The first source is the fallback when every weight is 0 or negative.
        AdSetting.Data.As.Wf.So chosen = sources.get(0);
        // Worked example: with w 3, 0 and 5 the total is 8. For a draw of 4: 4−3=1, 1−0=1, 1−5=−4,
        // so the third source is picked. A source with w 0 is never picked while any w is
        // positive.
        int draw = total > 0 ? RANDOM.nextInt(total) : -1;
        for (AdSetting.Data.As.Wf.So so : sources) {
            draw -= Math.max(so.w, 0);
            // The total>0 check keeps the −1 draw used for an all-zero total from picking the
            // first source through this loop; that case relies on the fallback above.
            if (draw < 0 && total > 0) {
                chosen = so;
                break;
            }
        }
        info.setSource(chosen.id);
        info.setUnitId(chosen.si);
        info.setCpm(chosen.cpm);
        info.setRpm(chosen.rpm);
        info.setWf_sort(chosen.pos);
        info.setValid_time(chosen.vt);
        info.setPlacementId(chosen.pid);
        // A source with no type, or an empty one, is treated as rw.
        info.setVideoAdType(TextUtils.isEmpty(chosen.type) ? "rw" : chosen.type);
        info.setSt(chosen.st);
        return info;
    }

    public String chooseAdSource(long slotId) {
        // An unknown slot gives "tt", the same fallback as chooseAdTypeInfo.
        return chooseAdTypeInfo(slotId).getSource();
    }
}
