/*
 * Presents one ad product through the INativeAssets interface. Most getters forward straight to
 * the wrapped AdProduct, so each call reads the product's current state rather than a copy taken
 * at construction. A few members add their own logic: getCovers filters by list size, isValid
 * compares a deadline with the system clock, isTemplateApkForm combines two product flags, and
 * isCellNetwork asks NetworkUtils instead of the product. The three setters write integers back
 * into the same product under numeric keys, so anything else holding that product sees the new
 * values.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.CustomizeVideo;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.common.INativeAssets;
import com.elravo.common.Image;
import com.elravo.common.LiveInfo;
import com.elravo.sdk.util.NetworkUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdNativeAssets implements INativeAssets {

    /**
     * The one product every method reads from or writes to; protected so subclasses share it, and
     * final so the wrapper can never be pointed at another product.
     */
    protected final AdProduct product;

    /**
     * The product is stored as given, not copied, so later changes to it show through every getter
     * here.
     */
    public AdNativeAssets(@NonNull AdProduct adProduct) {
        this.product = adProduct;
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public List<Image> getCovers() {
        List<Image> list = this.product.getCovers();
        // Only a complete set of three covers is handed out
        if (list == null || list.size() == 3) {
            return list;
        }
        // Any other size, for example 2 or 4, also yields null, so a caller cannot tell a
        // wrong-sized list from a missing one.
        return null;
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isTemplateApkForm() {
        // Both conditions must hold: a template form of 1 counts only when the product is also
        // rendered by the SDK, and isRenderBySdk is checked first.
        return isRenderBySdk() && this.product.getTemplateApkForm() == 1;
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isValid() {
        // The deadline must lie strictly in the future. With validUntil 10000 and now 9000 the
        // difference is 1000, so the product is valid; when the two are equal it already counts as
        // invalid.
        return this.product.getValidUntilMillis() - System.currentTimeMillis() > 0;
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdChineseName() {
        return this.product.getAdChineseName();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public Image getAdChoicesIcon() {
        return this.product.getAdChoicesIcon();
    }

    @Override // com.elravo.common.INativeAssets
    public int getAdLevelType() {
        return this.product.getAdLevelType();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public Bitmap getAdLogo() {
        return this.product.getAdLogo();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdName() {
        // Reads the same product field as getAdnName, so both methods return the same string.
        return this.product.getAdnName();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdSid() {
        return this.product.getAdSid();
    }

    @Override // com.elravo.common.INativeAssets
    public int getAdSourceType() {
        return this.product.getAdSourceType();
    }

    @Override // com.elravo.common.INativeAssets
    public int getAdStyle() {
        return this.product.getAdStyle();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdSubType() {
        return this.product.getAdSubType();
    }

    @Override // com.elravo.common.INativeAssets
    public int getAdnId() {
        return this.product.getAdnId();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdnName() {
        return this.product.getAdnName();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAdnPlacementId() {
        // The product calls this value its placement id; only the name differs on this interface.
        return this.product.getPlacementId();
    }

    @Override // com.elravo.common.INativeAssets
    public String getAssetId() {
        return this.product.getAssetId();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public Image getBusinessWidget() {
        return this.product.getBusinessWidget();
    }

    @Override // com.elravo.common.INativeAssets
    public String getCallToAction() {
        return this.product.getCallToAction();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public JSONObject getContainerTemplate() {
        return this.product.getContainerTemplate();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public Image getCover() {
        return this.product.getCover();
    }

    @Override // com.elravo.common.INativeAssets
    public int getCreateType() {
        return this.product.getCreateType();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public CustomizeVideo getCustomizeVideo() {
        return this.product.getCustomizeVideo();
    }

    @Override // com.elravo.common.INativeAssets
    public String getDescription() {
        return this.product.getDescription();
    }

    @Override // com.elravo.common.INativeAssets
    public String getDiscountInfo() {
        return this.product.getDiscountInfo();
    }

    @Override // com.elravo.common.INativeAssets
    public String getEncryptSecondHighestPrice() {
        return this.product.getEncryptSecondHighestPrice();
    }

    @Override // com.elravo.common.INativeAssets
    public long getExpiredTime() {
        // A separate product value from the deadline isValid checks; isValid never reads it.
        return this.product.getExpiredTime();
    }

    @Override // com.elravo.common.INativeAssets
    public Map<String, String> getExtraStats() {
        return this.product.getExtraStats();
    }

    @Override // com.elravo.common.INativeAssets
    @Nullable
    public Image getIcon() {
        return this.product.getIcon();
    }

    @Override // com.elravo.common.INativeAssets
    public LiveInfo getLiveInfo() {
        return this.product.getLiveInfo();
    }

    @Override // com.elravo.common.INativeAssets
    public String getOriginCallToAction() {
        return this.product.getOriginCallToAction();
    }

    @Override // com.elravo.common.INativeAssets
    public double getPrice() {
        return this.product.getPrice();
    }

    /**
     * Unlike getPrice, this returns a boxed Double, so its type allows null.
     */
    @Override // com.elravo.common.INativeAssets
    public Double getRating() {
        return this.product.getRating();
    }

    @Override // com.elravo.common.INativeAssets
    public String getSessionId() {
        return this.product.getSessionId();
    }

    @Override // com.elravo.common.INativeAssets
    public String getSlotKey() {
        return this.product.getSlotKey();
    }

    @Override // com.elravo.common.INativeAssets
    public String getSource() {
        return this.product.getSource();
    }

    @Override // com.elravo.common.INativeAssets
    public String getSubTitle() {
        return this.product.getSubTitle();
    }

    @Override // com.elravo.common.INativeAssets
    public int getSuggestAdShowDuration() {
        return this.product.getSuggestAdShowDuration();
    }

    @Override // com.elravo.common.INativeAssets
    public int getTemplateId() {
        return this.product.getTemplateId();
    }

    @Override // com.elravo.common.INativeAssets
    public String getTitle() {
        return this.product.getTitle();
    }

    @Override // com.elravo.common.INativeAssets
    public double getVideoDuration() {
        return this.product.getVideoDuration();
    }

    @Override // com.elravo.common.INativeAssets
    public ISdkViewTouchService getViewTouchService() {
        return this.product.getViewTouchService();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isAppAd() {
        return this.product.isAppAd();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isCellNetwork() {
        // Comes from device network state, not from the ad product. It is true whenever
        // NetworkUtils.isWifi() returns false.
        return !NetworkUtils.isWifi();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isRenderBySdk() {
        return this.product.isRenderBySdk();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isVideo() {
        return this.product.isVideo();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean isVideoPlayed() {
        return this.product.isVideoPlayed();
    }

    @Override // com.elravo.common.INativeAssets
    public boolean openSdkSlideTouch() {
        return this.product.openSdkSlideTouch();
    }

    @Override // com.elravo.common.INativeAssets
    public void setCoverAnimStyle(int style) {
        // The style is boxed and stored on the shared product. Its key differs from the ones the
        // CTA style and template form setters use, so the three setters never overwrite each
        // other.
        this.product.put(1074, Integer.valueOf(style));
    }

    @Override // com.elravo.common.INativeAssets
    public void setCtaAnimStyle(int style) {
        // Same storage pattern as setCoverAnimStyle, under its own key.
        this.product.put(1073, Integer.valueOf(style));
    }

    @Override // com.elravo.common.INativeAssets
    public void setTemplateApkForm(int form) {
        // Writes the form into the product, but isTemplateApkForm still reads it through
        // getTemplateApkForm and also requires SDK rendering.
        this.product.put(1075, Integer.valueOf(form));
    }
}
