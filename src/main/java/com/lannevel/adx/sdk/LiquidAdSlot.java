package com.lannevel.adx.sdk;

/**
 * What an ad request is for: the slot, the app's and page's info, whether it comes from a plugin,
 * the orientation, and the waterfall, pricing and timing fields the union SDK copies from its own
 * slot. The strings default to "", as every one of them goes into the request's query; the unit id
 * and rpm, which the request's query map takes, stay "" when the union slot has none.
 */
public class LiquidAdSlot {
    private long slotId;
    private String appInfo = "";
    private String webInfo = "";
    private boolean plugin;
    /**
     * Defaults to portrait (1) unless setOrientation says otherwise.
     */
    private int orientation = 1;
    private String cache_time = "";
    private String cpm = "";
    private String rpm = "";
    private String wf_sort = "";
    private String wf_switch = "";
    /**
     * Stays 0 unless setValid_time is called.
     */
    private long valid_time;
    private String source = "";
    private String is_fs = "";
    private boolean is_force;
    private String unitId = "";
    private int rty_cn;
    private long startFetchTime;
    private int req_count;

    public static class Builder {
        /**
         * build returns this same instance, so a setter called after build still changes the built
         * slot, and two builds give one object.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            // Unlike setRpm and setUnitId, these setters take null as it is and do not turn it
            // into "".
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        /** 0 landscape, 1 portrait. */
        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }

    public long getSlotId() { return slotId; }
    public String getAppInfo() { return appInfo; }
    public String getWebInfo() { return webInfo; }
    public boolean isPlugin() { return plugin; }
    public int getOrientation() { return orientation; }
    public void setCache_time(String cache_time) { this.cache_time = cache_time; }
    public String getCpm() { return cpm; }
    public void setCpm(String cpm) { this.cpm = cpm; }
    public String getRpm() { return rpm; }
    /**
     * Null becomes "", so the request's query map always gets a string.
     */
    public void setRpm(String rpm) { this.rpm = rpm == null ? "" : rpm; }
    public String getWf_sort() { return wf_sort; }
    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
    public String getWf_switch() { return wf_switch; }
    public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }
    public long getValid_time() { return valid_time; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public void setIs_fs(String is_fs) { this.is_fs = is_fs; }
    public boolean isIs_force() { return is_force; }
    public void setIs_force(boolean is_force) { this.is_force = is_force; }
    public String getUnitId() { return unitId; }
    /**
     * Null becomes "", for the same reason as rpm.
     */
    public void setUnitId(String unitId) { this.unitId = unitId == null ? "" : unitId; }
    public int getRty_cn() { return rty_cn; }
    public void setRty_cn(int rty_cn) { this.rty_cn = rty_cn; }
    public long getStartFetchTime() { return startFetchTime; }
    public void setStartFetchTime(long startFetchTime) { this.startFetchTime = startFetchTime; }
    public int getReq_count() { return req_count; }
    public void setReq_count(int req_count) { this.req_count = req_count; }
}
