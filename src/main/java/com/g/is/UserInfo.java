/*
 * Exposes six profile fields, all strings, through getters only; nothing in this class assigns
 * them, so each one reads null unless something outside the class fills it in.
 */
package com.g.is;

/**
 * User profile the app supplies through AppCustomController.getUserInfo().
 */
public class UserInfo {
    private String userId;
    private String gender;
    private String createTime;
    private String yid;
    private String age;
    private String isTravel;

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getYid() {
        return yid;
    }

    public String getAge() {
        return age;
    }

    public String getIsTravel() {
        return isTravel;
    }
}
