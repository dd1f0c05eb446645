package com.lannevel.adx.sdk.base;

import com.g.is.BConstants;
import com.lannevel.adx.sdk.AdTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad exchange's services in com.g.is.HttpHelper's registry (same client, interceptors and
 * signing): "confme" is registered there already, "adConfig" and "adCtest" are added here. Each is
 * reached at BConstants.REMOTE_KEY.serverOr, so the one server setting moves them all.
 */
public final class HttpHelper {

    /**
     * Holder idiom: the class loader builds the instance once, lazily and thread-safely, on the
     * first getInstance().
     */
    private static final class Holder {
        private static final HttpHelper instance = new HttpHelper();
    }

    /**
     * Registration happens here, so code reading "adConfig" or "adCtest" from com.g.is.HttpHelper
     * directly needs getInstance() to have run first.
     */
    private HttpHelper() {
        com.g.is.HttpHelper helper = com.g.is.HttpHelper.getInstance();
        helper.registerHttpInterface("adConfig", BConstants.REMOTE_KEY.serverOr("https://adx." + BConstants.REMOTE_KEY.BASE_URL), AdInterface.class);
        helper.registerHttpInterface("adCtest", BConstants.REMOTE_KEY.serverOr("https://adxp." + BConstants.REMOTE_KEY.BASE_URL), CtestInterface.class);
    }

    public static HttpHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Reads the shared registry, so "confme" is reachable through here as well.
     */
    public Object getHttpInterface(String key) {
        return com.g.is.HttpHelper.getInstance().getHttpInterface(key);
    }

    /**
     * The JSON body of an ad request: what is asked for (slot, kind, waterfall, process, dsp) and
     * the device the ad is for.
     */
    public static String generateRequestBody(long slotId, int isWaterfall, int reqFrom, boolean isVideo, int process, String dsp) {
        // On a JSONException, the body is returned with whatever fields were put before it.
        JSONObject body = new JSONObject();
        try {
            body.put("slot_id", slotId);
            body.put("is_wf", isWaterfall);
            body.put("req_from", reqFrom);
            // Sent as 1 or 0, not as a JSON boolean.
            body.put("is_video", isVideo ? 1 : 0);
            body.put("process", process);
            // With org.json, putting null removes the key, so a null dsp leaves "dsp" out of the
            // body.
            body.put("dsp", dsp);
            JSONObject device = new JSONObject();
            // Device ids are read afresh for every request, so an OAID that arrives late shows up
            // in later requests.
            device.put("device_id", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            device.put("android_id", GlobalConfig.getAndroidId());
            device.put("oaid", GlobalConfig.getOAID());
            device.put("imei", GlobalConfig.getImei());
            device.put("mac", GlobalConfig.getMac());
            device.put("package_name", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
            body.put("device", device);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }
}
