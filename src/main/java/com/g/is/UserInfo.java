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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getYid() {
        return yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIsTravel() {
        return isTravel;
    }

    public void setIsTravel(String isTravel) {
        this.isTravel = isTravel;
    }
}
