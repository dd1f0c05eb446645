/*
 * Wraps the per-unit slot config answer around one AdSlotSetting.Data that is never reassigned.
 * instance() accepts "data" either as an encrypted string, which it decrypts with AesUtils.decrypt
 * and then parses, or as a JSON object, and returns null for anything else or for any exception.
 * The getters hand back a fresh empty list in place of a missing list, so callers can loop over
 * them without null checks.
 */
package com.lannevel.adx.sdk.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.g.is.AesUtils;
import com.lannevel.adx.sdk.entity.AdSlotSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-unit slot config. instance() takes the answer as the server sent it (data an encrypted
 * string) or as AdRequestHelper rebuilt it (data an object).
 */
public final class AdUnitSlotConfig {
    /**
     * Set only through instance(), and the getters dereference it without a null check.
     */
    private final AdSlotSetting.Data data;

    private AdUnitSlotConfig(AdSlotSetting.Data data) {
        this.data = data;
    }

    /** Null when the text holds no readable data. */
    public static AdUnitSlotConfig instance(String json) {
        try {
            JSONObject root = JSON.parseObject(json);
            // Text that parses to no object, or an object without "data", leaves data null and
            // ends in the null return below.
            Object data = root == null ? null : root.get("data");
            if (data instanceof String) {
                // A failure to decrypt or parse throws and is caught below, so the result is null
                // rather than an error.
                data = JSON.parseObject(AesUtils.decrypt((String) data));
            }
            return data instanceof JSONObject ? new AdUnitSlotConfig(((JSONObject) data).toJavaObject(AdSlotSetting.Data.class)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public int getReqLimit() {
        return data.reqLimit;
    }

    public long getPauseTime() {
        return data.pauseTime;
    }

    public List<String> getUnitIds() {
        // The empty list is new on each call, so adding to it changes nothing; a list that is
        // present is returned itself, so changes to it do persist.
        return data.unitIds == null ? new ArrayList<String>() : data.unitIds;
    }

    public List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        return data.pauseTj == null || data.pauseTj.errPause == null ? new ArrayList<AdSlotSetting.Data.PauseTj.ErrPause>() : data.pauseTj.errPause;
    }

    public List<AdSlotSetting.Data.Cpr> getCpr() {
        return data.cpr == null ? new ArrayList<AdSlotSetting.Data.Cpr>() : data.cpr;
    }

    /**
     * A linear scan that returns the first control whose name matches, so with duplicate names the
     * later ones are never found; TextUtils.equals lets a null name match a control with a null
     * name.
     */
    public AdSlotSetting.Data.ErrControl getErrControl(String name) {
        if (data.errControl != null) {
            for (AdSlotSetting.Data.ErrControl control : data.errControl) {
                if (TextUtils.equals(name, control.name)) {
                    return control;
                }
            }
        }
        return null;
    }
}
