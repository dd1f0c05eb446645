/*
 * Turns the exchange's ad life cycle into named report events. The per-bid events all start from
 * the same field map built by params, and installed and jump add their own keys on top of it. The
 * three config calls share the status and result pair built by status. Every event goes through
 * ReportHandler.onEvent and so waits for the batch, except installed, which uses onCoreEvent and
 * is sent at once.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.entity.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad exchange's own ads through their life, as "adx_*" events of ReportHandler: the slot
 * asked for, fills, shows, clicks, skips, jumps, installs and errors (each with the bid's slot and
 * request fields), and the config calls with their status (0 start, 1 ok, 2 bad data, 3 empty or
 * undecryptable, -1 transport).
 */
public class LiquidAdTracker {

    /**
     * Builds a fresh map on each call, so callers may add keys to it freely. A null bid gives an
     * empty map, and the event is still reported, just without any bid fields.
     */
    private static Map<String, String> params(AdItem.Bid bid) {
        Map<String, String> map = new HashMap<>();
        if (bid == null) {
            return map;
        }
        map.put("slot_id", String.valueOf(bid.getSlotId()));
        map.put("uuid", String.valueOf(bid.getUuid()));
        // The nested native object may be absent; in that case ad_id is sent as an empty string
        // instead of failing.
        map.put("ad_id", bid.getAdmnative() == null ? "" : String.valueOf(bid.getAdmnative().getAdId()));
        map.put("ad_system", String.valueOf(bid.getAdSystem()));
        map.put("dsp", String.valueOf(bid.getDsp()));
        map.put("process", String.valueOf(bid.getProcess()));
        map.put("unit_id", String.valueOf(bid.getUnit_id()));
        map.put("scene", String.valueOf(bid.getScene()));
        map.put("cpm", String.valueOf(bid.getCpm()));
        map.put("rpm", String.valueOf(bid.getRpm()));
        map.put("wf_sort", String.valueOf(bid.getWf_sort()));
        map.put("wf_switch", String.valueOf(bid.getWf_switch()));
        map.put("valid_time", String.valueOf(bid.getValid_time()));
        map.put("rep_time", String.valueOf(bid.getRep_time()));
        map.put("req_count", String.valueOf(bid.getReq_count()));
        map.put("rty_cn", String.valueOf(bid.getRty_cn()));
        map.put("is_force", String.valueOf(bid.isIs_force()));
        return map;
    }

    private static Map<String, String> status(int status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("status", String.valueOf(status));
        // String.valueOf turns a null result into the text "null", so the key always carries a
        // value.
        map.put("result", String.valueOf(result));
        return map;
    }

    /**
     * Unlike the other fields, unit_id and dsp are stored as given, so a null here stays null in
     * the map rather than becoming "null". The slot itself must not be null.
     */
    public static void realSlot(LiquidAdSlot slot, String dsp) {
        Map<String, String> map = new HashMap<>();
        map.put("slot_id", String.valueOf(slot.getSlotId()));
        map.put("unit_id", slot.getUnitId());
        map.put("dsp", dsp);
        map.put("source", String.valueOf(slot.getSource()));
        ReportHandler.onEvent("adx_real_slot", map);
    }

    public static void fill(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_fill", params(bid));
    }

    public static void show(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_show", params(bid));
    }

    public static void click(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_click", params(bid));
    }

    public static void skip(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_skip", params(bid));
    }

    public static void timeover(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_timeover", params(bid));
    }

    /** source "0": installed after the ad's own download, "1": after a click. */
    public static void installed(AdItem.Bid bid, boolean installed, String source) {
        Map<String, String> map = params(bid);
        // The boolean is sent as "true" or "false", while jump sends its own installed flag as 1
        // or -1, so the two events use different formats.
        map.put("installed", String.valueOf(installed));
        map.put("install_source", source);
        ReportHandler.onCoreEvent("adx_installed", map);
    }

    /** installed: 1 the app is there, -1 it is not. */
    public static void jump(AdItem.Bid bid, String url, String deeplink, long time, int installed) {
        Map<String, String> map = params(bid);
        map.put("url", String.valueOf(url));
        map.put("deeplink", String.valueOf(deeplink));
        map.put("time", String.valueOf(time));
        map.put("installed", String.valueOf(installed));
        ReportHandler.onEvent("adx_jump", map);
    }

    /**
     * Needs no bid: only the slot id, code and message are sent. For example, slot 7, code 3 and a
     * null message give slot_id "7", code "3" and msg "null".
     */
    public static void error(long slotId, int code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("slot_id", String.valueOf(slotId));
        map.put("code", String.valueOf(code));
        map.put("msg", String.valueOf(msg));
        ReportHandler.onEvent("adx_error", map);
    }

    /**
     * The status follows the codes in the class comment and the result is free text, so the same
     * pair format serves all three config events.
     */
    public static void config(int status, String result) {
        ReportHandler.onEvent("adx_config", status(status, result));
    }

    public static void adSlotConfig(int status, String result) {
        ReportHandler.onEvent("adx_slot_config", status(status, result));
    }

    public static void appControl(int status, String result) {
        ReportHandler.onEvent("adx_app_control", status(status, result));
    }

    public static void getOaid(int launchCount) {
        Map<String, String> map = new HashMap<>();
        map.put("lc", String.valueOf(launchCount));
        ReportHandler.onEvent("adx_oaid", map);
    }
}
