package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * The app user's profile as the app hands it over: user id, nickname, gender and age, all
 * optional.
 */
public class UserInfo {
    private String userId = "";
    private String nickname = "";
    private int gender;
    private int age;

    /** Empty values for null, "{}" or text that is not JSON. */
    public static UserInfo fromJson(String json) {
        UserInfo info = new UserInfo();
        try {
            JSONObject object = new JSONObject(json);
            info.userId = object.optString("user_id");
            info.nickname = object.optString("nickname");
            info.gender = object.optInt("gender");
            info.age = object.optInt("age");
        } catch (Exception ignored) {
        }
        return info;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", nickname=" + nickname + ", gender=" + gender + ", age=" + age + "}";
    }
}
