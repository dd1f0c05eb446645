/*
 * Base for banner network adapters. It builds an AdProduct carrying the slot size, wraps it in a
 * BannerAdapter, and registers that wrapper both as adAdapter and in the adAdapters list. Slot
 * size comes from the config's banner size type: 2 gives 300x250, 3 gives 320x50, 4 gives 320x100,
 * and any other type gives -1 for both sides. createAdapter reports a successful load immediately,
 * while createAdProduct reports nothing. The view hooks are empty here: getAdView returns null and
 * destroyView does nothing.
 */
package com.elravo.sdk.business.adn;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.BannerAdapter;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONObject;

public abstract class BannerAdnAdapter<T> extends AdnAdapterBase<T> implements AdnRenderable {
    protected BannerAdnAdapter(@NonNull AdnServerConfig adnServerConfig, @NonNull AdEngine adEngine) {
        super(adnServerConfig, adEngine);
    }

    /**
     * Takes both sides from the config, for example type 3 gives width 320 and height 50. The
     * wrapper is added to adAdapters before notifyAdLoaded(true) runs, so it is already in the
     * list when the load is reported.
     */
    protected void createAdapter() {
        AdProduct createBaseAdnProduct = createBaseAdnProduct();
        createBaseAdnProduct.put(1016, Integer.valueOf(getSlotWidth(this.adnInfo)));
        createBaseAdnProduct.put(1017, Integer.valueOf(getSlotHeight(this.adnInfo)));
        this.adAdapter = new BannerAdapter(createBaseAdnProduct, this, this.engine);
        this.adAdapters.add(this.adAdapter);
        notifyAdLoaded(true);
    }

    @Override
    public boolean isReadyForShowImpl() {
        // True as soon as either create method has set adAdapter; no further state is checked.
        return this.adAdapter != null;
    }

    @Override
    protected void onDataBound(AdnResponse.AdData<T> adData) {
    }

    @Override
    public void destroyView() {
    }

    @Override
    @Nullable
    public View getAdView() {
        return null;
    }

    /**
     * Unlike createAdapter, the width and height come from the arguments, not the config, and no
     * load notification is sent. The JSON is stored as a string only when it is non-null. Each
     * call replaces adAdapter but appends to adAdapters, so after two calls the list holds two
     * wrappers while adAdapter points to the second.
     */
    protected AdProduct createAdProduct(String str, double d2, double d3, int i11, int i12, JSONObject jSONObject) {
        AdProduct createBaseAdnProduct = createBaseAdnProduct();
        createBaseAdnProduct.put(1049, str);
        createBaseAdnProduct.put(105, Double.valueOf(d2));
        createBaseAdnProduct.put(1060, Double.valueOf(d3));
        createBaseAdnProduct.put(1010, 8);
        createBaseAdnProduct.put(1016, Integer.valueOf(i11));
        createBaseAdnProduct.put(1017, Integer.valueOf(i12));
        if (jSONObject != null) {
            createBaseAdnProduct.put(1021, jSONObject.toString());
        }
        this.adAdapter = new BannerAdapter(createBaseAdnProduct, this, this.engine);
        this.adAdapters.add(this.adAdapter);
        return createBaseAdnProduct;
    }

    /**
     * Type 2 gives 250, type 3 gives 50, type 4 gives 100; any other type gives -1.
     */
    public static int getSlotHeight(@NonNull AdnServerConfig adnServerConfig) {
        if (adnServerConfig.getBannerSizeType() == 2) {
            return 250;
        }
        if (adnServerConfig.getBannerSizeType() == 3) {
            return 50;
        }
        if (adnServerConfig.getBannerSizeType() == 4) {
            return 100;
        }
        return -1;
    }

    /**
     * Pairs with getSlotHeight: types 3 and 4 share width 320 and differ only in height.
     */
    public static int getSlotWidth(@NonNull AdnServerConfig adnServerConfig) {
        if (adnServerConfig.getBannerSizeType() == 2) {
            return 300;
        }
        if (adnServerConfig.getBannerSizeType() == 3) {
            return 320;
        }
        if (adnServerConfig.getBannerSizeType() == 4) {
            return 320;
        }
        return -1;
    }
}
