/*
 * Stand-in for the Noah ad SDK (com.elravo) internals, not its code: only what its six files in
 * src/main/java/com/elravo/sdk/business use. An integer-keyed bag of one ad's values; which key a
 * getter reads is not known (except 1075 for the template apk form), so the getters give empty values.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;

import com.elravo.api.CustomizeVideo;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.common.Image;
import com.elravo.common.LiveInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Values are stored by integer key through put, but only getTemplateApkForm reads any back, from
 * key 1075; all other getters ignore the map and return null, zero or false.
 */
public class AdProduct {
    private final Map<Integer, Object> values = new HashMap<>();

    public void put(int key, Object value) {
        values.put(key, value);
    }

    public int getTemplateApkForm() {
        Object v = values.get(1075);
        // Only an Integer counts: put(1075, 2) gives 2, while a stored Long or the String "2"
        // gives 0, as does no entry.
        return v instanceof Integer ? (Integer) v : 0;
    }

    public List<Image> getCovers() { return null; }
    public long getValidUntilMillis() { return 0L; }
    public String getAdChineseName() { return null; }
    public Image getAdChoicesIcon() { return null; }
    public int getAdLevelType() { return 0; }
    public Bitmap getAdLogo() { return null; }
    public String getAdnName() { return null; }
    public String getAdSid() { return null; }
    public int getAdSourceType() { return 0; }
    public int getAdStyle() { return 0; }
    public String getAdSubType() { return null; }
    public int getAdnId() { return 0; }
    public String getPlacementId() { return null; }
    public String getAssetId() { return null; }
    public Image getBusinessWidget() { return null; }
    public String getCallToAction() { return null; }
    public JSONObject getContainerTemplate() { return null; }
    public Image getCover() { return null; }
    public int getCreateType() { return 0; }
    public CustomizeVideo getCustomizeVideo() { return null; }
    public String getDescription() { return null; }
    public String getDiscountInfo() { return null; }
    public String getEncryptSecondHighestPrice() { return null; }
    public long getExpiredTime() { return 0L; }
    public Map<String, String> getExtraStats() { return null; }
    public Image getIcon() { return null; }
    public LiveInfo getLiveInfo() { return null; }
    public String getOriginCallToAction() { return null; }
    public double getPrice() { return 0d; }
    public Double getRating() { return null; }
    public String getSessionId() { return null; }
    public String getSlotKey() { return null; }
    public String getSource() { return null; }
    public String getSubTitle() { return null; }
    public int getSuggestAdShowDuration() { return 0; }
    public int getTemplateId() { return 0; }
    public String getTitle() { return null; }
    public double getVideoDuration() { return 0d; }
    public ISdkViewTouchService getViewTouchService() { return null; }
    public boolean isAppAd() { return false; }
    public boolean isRenderBySdk() { return false; }
    public boolean isVideo() { return false; }
    public boolean isVideoPlayed() { return false; }
    public boolean openSdkSlideTouch() { return false; }
}
