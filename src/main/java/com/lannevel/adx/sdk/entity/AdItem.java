/*
 * Turns an ad exchange answer held in an org.json JSONObject into AdItem and its nested Bid,
 * Admnative, Assets and Img. Each of these has a static fromJson, and each parent calls it for its
 * child object. Gaps are handled differently at each level: a missing bid or backup array stays
 * null, a missing or non-object bid or asset element becomes a blank object, and a missing
 * admnative or image becomes null. Only some Bid fields come from the JSON; the others keep their
 * defaults until the setters fill them.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad exchange answer: {"code":0,"bid":[...],"backup":["__sdk__gdt",...]}. Each bid is an own ad
 * (admnative: title, description, mode, link, package, assets with video and images) or, with an
 * ad_system "__sdk__<net>", a placeholder that sends the request on to that network with its
 * extra_info. The slot and request fields a bid carries after loading are set by AdRequestHelper
 * for the tracker.
 */
public class AdItem {
    private int code;
    private List<Bid> bid;
    private List<String> adxBackupList;

    /** Null for a null object. */
    public static AdItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdItem item = new AdItem();
        // A missing code reads as -1, so it cannot be mistaken for 0, the success code shown in
        // the sample answer.
        item.code = json.optInt("code", -1);
        JSONArray bids = json.optJSONArray("bid");
        if (bids != null) {
            item.bid = new ArrayList<>();
            for (int i = 0; i < bids.length(); i++) {
                // A non-object element gives a blank Bid rather than being skipped, so the list
                // length always matches the array; for example, [{"uuid":"a"},3] yields two Bids,
                // the second with every field at its default.
                item.bid.add(Bid.fromJson(bids.optJSONObject(i)));
            }
        }
        item.adxBackupList = strings(json.optJSONArray("backup"));
        return item;
    }

    /**
     * Returns null for an absent array but an empty list for [], so callers can tell a missing
     * backup from an empty one; each entry is read with optString.
     */
    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public int getCode() {
        return code;
    }

    public List<Bid> getBid() {
        return bid;
    }

    public List<String> getAdxBackupList() {
        return adxBackupList;
    }

    /**
     * Serializable, so every field type it holds, down to Admnative, Assets and Img, must be
     * Serializable too.
     */
    public static class Bid implements Serializable {
        private String uuid;
        private String adSystem;
        private String extraInfo;
        private int action;
        private boolean silence;
        private Admnative admnative;
        // set after loading, reported by the tracker
        private long slotId;
        private int process;
        private String unit_id;
        private int scene;
        private String dsp;
        private String appInfo;
        private String webInfo;
        private boolean adShowReadTime;
        private String complainUrl;
        private long effectiveTime;
        private List<String> formSubmitPatterns;
        private long slotWaitTime;
        private int orientation;
        private String cpm;
        private String rpm;
        private String wf_sort;
        private String wf_switch;
        private long valid_time;
        private long rep_time;
        private int req_count;
        private int rty_cn;
        private boolean is_force;

        /**
         * Never returns null. A key that is absent reads as null through optString(key, null), so
         * absent and "" stay distinct.
         */
        static Bid fromJson(JSONObject json) {
            Bid bid = new Bid();
            if (json == null) {
                return bid;
            }
            bid.uuid = json.optString("uuid", null);
            bid.adSystem = json.optString("ad_system", null);
            bid.extraInfo = json.optString("extra_info", null);
            // action is 0 and silence is false when the keys are absent.
            bid.action = json.optInt("action");
            bid.silence = json.optBoolean("silence");
            // cpm is read as text here, while rpm is only ever set later through its setter.
            bid.cpm = json.optString("cpm", null);
            bid.admnative = Admnative.fromJson(json.optJSONObject("admnative"));
            return bid;
        }

        public String getUuid() { return uuid; }
        public String getAdSystem() { return adSystem; }
        /**
         * Lets the ad system recorded on a bid be replaced after parsing.
         */
        public void setAdSystem(String adSystem) { this.adSystem = adSystem; }
        public String getExtraInfo() { return extraInfo; }
        /** 5: an app to download; else a landing page or deeplink. */
        public int getAction() { return action; }
        /** A silent app download is not opened once installed. */
        public boolean isSilence() { return silence; }
        public Admnative getAdmnative() { return admnative; }
        public long getSlotId() { return slotId; }
        public void setSlotId(long slotId) { this.slotId = slotId; }
        public int getProcess() { return process; }
        public void setProcess(int process) { this.process = process; }
        public String getUnit_id() { return unit_id; }
        public void setUnit_id(String unit_id) { this.unit_id = unit_id; }
        public int getScene() { return scene; }
        public void setScene(int scene) { this.scene = scene; }
        public String getDsp() { return dsp; }
        public void setDsp(String dsp) { this.dsp = dsp; }
        public void setAppInfo(String appInfo) { this.appInfo = appInfo; }
        public void setWebInfo(String webInfo) { this.webInfo = webInfo; }
        public void setAdShowReadTime(boolean adShowReadTime) { this.adShowReadTime = adShowReadTime; }
        public String getComplainUrl() { return complainUrl; }
        public void setComplainUrl(String complainUrl) { this.complainUrl = complainUrl; }
        public void setEffectiveTime(long effectiveTime) { this.effectiveTime = effectiveTime; }
        public void setFormSubmitPatterns(List<String> formSubmitPatterns) { this.formSubmitPatterns = formSubmitPatterns; }
        public long getSlotWaitTime() { return slotWaitTime; }
        public void setSlotWaitTime(long slotWaitTime) { this.slotWaitTime = slotWaitTime; }
        /** 0 landscape, else portrait. */
        public int getOrientation() { return orientation; }
        public void setOrientation(int orientation) { this.orientation = orientation; }
        public String getCpm() { return cpm; }
        public void setCpm(String cpm) { this.cpm = cpm; }
        public String getRpm() { return rpm; }
        public void setRpm(String rpm) { this.rpm = rpm; }
        public String getWf_sort() { return wf_sort; }
        public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
        public String getWf_switch() { return wf_switch; }
        public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }
        public long getValid_time() { return valid_time; }
        public void setValid_time(long valid_time) { this.valid_time = valid_time; }
        public long getRep_time() { return rep_time; }
        public void setRep_time(long rep_time) { this.rep_time = rep_time; }
        public int getReq_count() { return req_count; }
        public void setReq_count(int req_count) { this.req_count = req_count; }
        public int getRty_cn() { return rty_cn; }
        public void setRty_cn(int rty_cn) { this.rty_cn = rty_cn; }
        public boolean isIs_force() { return is_force; }
        public void setIs_force(boolean is_force) { this.is_force = is_force; }

        @Override
        public String toString() {
            // Safe when admnative is null, which happens for a bid without an "admnative" object.
            return "Bid{uuid=" + uuid + ", adSystem=" + adSystem + ", action=" + action + ", slotId=" + slotId
                    + ", cpm=" + cpm + ", adId=" + (admnative == null ? null : admnative.adId) + "}";
        }

        public static class Admnative implements Serializable {
            private String adId;
            private String title;
            private String desc;
            private int mode;
            private String landing;
            private String deeplink;
            private String download;
            private String pkg;
            private String icon;
            private List<Assets> assets;

            /**
             * Unlike Bid and Assets, this returns null for a missing object, so getAdmnative()
             * needs a null check.
             */
            static Admnative fromJson(JSONObject json) {
                if (json == null) {
                    return null;
                }
                Admnative admnative = new Admnative();
                admnative.adId = json.optString("ad_id", null);
                admnative.title = json.optString("title", null);
                admnative.desc = json.optString("desc", null);
                admnative.mode = json.optInt("mode");
                admnative.landing = json.optString("landing", null);
                admnative.deeplink = json.optString("deeplink", null);
                admnative.download = json.optString("download", null);
                admnative.pkg = json.optString("pkg", null);
                admnative.icon = json.optString("icon", null);
                // assets is always a list, empty when the key is absent, so callers can loop
                // without a null check.
                admnative.assets = new ArrayList<>();
                JSONArray assets = json.optJSONArray("assets");
                // The null test sits in the loop condition, so an absent array simply skips the
                // loop.
                for (int i = 0; assets != null && i < assets.length(); i++) {
                    admnative.assets.add(Assets.fromJson(assets.optJSONObject(i)));
                }
                return admnative;
            }

            public String getAdId() { return adId; }
            public String getTitle() { return title; }
            public String getDesc() { return desc; }
            /** 1 large picture, 5 three pictures, else small. */
            public int getMode() { return mode; }
            public String getLanding() { return landing; }
            public String getDeeplink() { return deeplink; }
            public String getDownload() { return download; }
            public String getPkg() { return pkg; }
            public String getIcon() { return icon; }
            public List<Assets> getAssets() { return assets; }

            public static class Assets implements Serializable {
                private String videoUrl;
                private int duration;
                private Img img;
                private Img img2;

                static Assets fromJson(JSONObject json) {
                    // A null element still gives an Assets with a null videoUrl, a duration of 0
                    // and no images.
                    Assets assets = new Assets();
                    if (json != null) {
                        assets.videoUrl = json.optString("video_url", null);
                        assets.duration = json.optInt("duration");
                        // img and img2 are null when absent, so getImg().getUrl() needs a check
                        // first.
                        assets.img = Img.fromJson(json.optJSONObject("img"));
                        assets.img2 = Img.fromJson(json.optJSONObject("img2"));
                    }
                    return assets;
                }

                public String getVideoUrl() { return videoUrl; }
                /** Seconds. */
                public int getDuration() { return duration; }
                public Img getImg() { return img; }
                public Img getImg2() { return img2; }

                public static class Img implements Serializable {
                    private String url;

                    /**
                     * Returns null for a missing image object; an image object without "url" gives
                     * an Img whose url is null.
                     */
                    static Img fromJson(JSONObject json) {
                        if (json == null) {
                            return null;
                        }
                        Img img = new Img();
                        img.url = json.optString("url", null);
                        return img;
                    }

                    public String getUrl() { return url; }
                }
            }
        }
    }
}
