/*
 * Carries the parameters of one ad request. Builder sets the slot id, type and count. Before each
 * load, the code in AdUnionTool writes the chosen network's app id, unit id, cpm, sort, validity,
 * slot type and fetch start time onto it through the setters. Each field is a primitive or a
 * String, so a clone shares no mutable state with the slot it came from.
 */
package com.lannevel.union.sdk;

/**
 * 广告位请求参数。每次请求前按广告源写入单元 id、价格和瀑布流信息，并行请求各用一份 clone。
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    /**
     * Starts at 1 when Builder.setAdCount is never called; the banner load in AdUnionTool sets it
     * to 1 again before requesting.
     */
    private int adCount = 1;
    private String unitId;
    private String appId;
    private String cpm;
    private String rpm;
    /**
     * Holds the entry's sort number as text, because fillSlot writes it as getWf_sort() + "". A
     * sort of 3 is stored as "3".
     */
    private String wf_sort;
    /**
     * "1" 瀑布流，"2" bidding，"3" 其他
     */
    private String wf_switch;
    private long valid_time;
    private String is_fs;
    /**
     * Set to System.currentTimeMillis() just before a direct or waterfall load, so it marks when
     * that attempt's fetch began.
     */
    private long startFetchTime;
    private int rty_cn;
    private int req_count;
    private String placementId;
    /**
     * Chooses the load path in AdUnionTool. For gdt and ssp feeds and tt interstitials, 1 takes
     * the native loader and any other value takes the template or express loader. fillSlot or
     * cachedOrWaterfall overwrites it from the config before those loads.
     */
    private int slotType;
    private int scene;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private int orientation;
    private int screenType;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    /**
     * Starts as the empty string, while the other String fields start as null.
     */
    private String cache_time = "";
    private String ad_online_staus;
    private boolean is_force;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean otherAD;

    public long getSlotId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getScene() {
        return scene;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScreenType() {
        return screenType;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public String getCache_time() {
        return cache_time;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBiddingSlot() {
        return biddingSlot;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isHigh() {
        return high;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    /**
     * Object.clone makes a field-by-field copy. Because the class implements Cloneable, this call
     * does not throw, even though the signature declares CloneNotSupportedException.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    /**
     * Builder fills a single instance, and build() returns that same object on every call.
     * Building twice from one builder gives two references to one slot, and a setter called after
     * build() changes a slot that is already in use.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        /**
         * On the feed, interstitial, banner, draw and direct splash loads, the value given here is
         * replaced from the config before the request.
         */
        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
