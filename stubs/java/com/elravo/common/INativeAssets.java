/* Stand-in for the Noah ad SDK (com.elravo), not its code: the ad assets its internal AdNativeAssets (src/main) implements. */
package com.elravo.common;

import android.graphics.Bitmap;

import com.elravo.api.CustomizeVideo;
import com.elravo.api.ISdkViewTouchService;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declares one ad's assets for an implementer to supply: texts, images, price, session and
 * placement ids, expiry and flags, plus three setters for animation styles and the template apk
 * form.
 */
public interface INativeAssets {
    List<Image> getCovers();

    boolean isTemplateApkForm();

    boolean isValid();

    String getAdChineseName();

    Image getAdChoicesIcon();

    int getAdLevelType();

    Bitmap getAdLogo();

    String getAdName();

    String getAdSid();

    int getAdSourceType();

    int getAdStyle();

    String getAdSubType();

    int getAdnId();

    String getAdnName();

    String getAdnPlacementId();

    String getAssetId();

    Image getBusinessWidget();

    String getCallToAction();

    JSONObject getContainerTemplate();

    Image getCover();

    int getCreateType();

    CustomizeVideo getCustomizeVideo();

    String getDescription();

    String getDiscountInfo();

    String getEncryptSecondHighestPrice();

    long getExpiredTime();

    Map<String, String> getExtraStats();

    Image getIcon();

    LiveInfo getLiveInfo();

    String getOriginCallToAction();

    double getPrice();

    Double getRating();

    String getSessionId();

    String getSlotKey();

    String getSource();

    String getSubTitle();

    int getSuggestAdShowDuration();

    int getTemplateId();

    String getTitle();

    double getVideoDuration();

    ISdkViewTouchService getViewTouchService();

    boolean isAppAd();

    boolean isCellNetwork();

    boolean isRenderBySdk();

    boolean isVideo();

    boolean isVideoPlayed();

    boolean openSdkSlideTouch();

    void setCoverAnimStyle(int style);

    void setCtaAnimStyle(int style);

    void setTemplateApkForm(int form);
}
