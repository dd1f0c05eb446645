package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * The app user's profile as the app hands it over: the user id, optional.
 */
public class UserInfo {
    private String userId = "";

    /** Empty values for null, "{}" or text that is not JSON. */
    public static UserInfo fromJson(String json) {
        UserInfo info = new UserInfo();
        try {
            // optString gives an empty id for a missing user_id; a null or non-JSON input throws,
            // and the catch keeps the initial empty id.
            info.userId = new JSONObject(json).optString("user_id");
        } catch (Exception ignored) {
        }
        return info;
    }

    public String getUserId() {
        return userId;
    }
}
