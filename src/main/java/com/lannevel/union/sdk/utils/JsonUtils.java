package com.lannevel.union.sdk.utils;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Turns SDK extras into JSON text for reports.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Every key of the bundle with its value, e.g. {"reward_name":"gold","amount":10}. A null
     * bundle gives "".
     */
    public static String getJson(Bundle bundle) {
        // An empty bundle gives "{}"; only a null one gives "".
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                // wrap turns arrays and collections into JSONArray and maps into JSONObject. A
                // value it cannot convert comes back null and is stored as JSON null. Only put's
                // rejection, for example of a NaN or infinite number, drops the key.
                Object value = JSONObject.wrap(bundle.get(key));
                json.put(key, value == null ? JSONObject.NULL : value);
            } catch (Exception e) {
                // a value JSON cannot hold is left out
            }
        }
        return json.toString();
    }
}
