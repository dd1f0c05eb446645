package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds the custom data handed to a network with a rewarded request (GDT custom data, KS
 * callback extra data, TT media extra, Baidu extra info). The network sends it back to the
 * server in its reward verification call, so the server can tell app, slot, unit and device of
 * the reward. transUuid is new on every call and names this one request; the loaders read it
 * back from the same text into AdInfo.transUuid.
 */
public final class ExtraParamsUtils {

    private ExtraParamsUtils() {
    }

    /**
     * e.g. {"appId":"5012345","slotId":1001,"unitId":"945000001","deviceId":"...",
     * "channel":"vivo","transUuid":"6f1c..."}.
     */
    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null values are sent as "" to
            // keep every key present.
            json.put("appId", appId == null ? "" : appId);
            if (slot != null) {
                // Without a slot, slotId and unitId are absent from the text.
                json.put("slotId", slot.getSlotId());
                json.put("unitId", slot.getUnitId() == null ? "" : slot.getUnitId());
            }
            String deviceId = AdTool.getAdTool().getDeviceId();
            json.put("deviceId", deviceId == null ? "" : deviceId);
            // If getChannel() gives null, put removes the key, so channel is left out.
            json.put("channel", AdTool.getAdTool().getChannel());
            json.put("transUuid", UUID.randomUUID().toString());
        } catch (Exception e) {
            // the keys put so far are sent
        }
        return json.toString();
    }
}
