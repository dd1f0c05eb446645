/*
 * Base for feed network adapters. Subclasses supply loading, showing, destroying and releasing.
 * createAdProduct builds the product, wraps it in a FeedAdapter and registers it. onDataBound does
 * nothing here.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.FeedAdapter;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONObject;

public abstract class FeedAdnAdapter<T> extends AdnAdapterBase<T> {
    protected FeedAdnAdapter(AdnServerConfig adnServerConfig, AdEngine adEngine) {
        super(adnServerConfig, adEngine);
    }

    public abstract void destroyAd();

    public abstract void loadAd();

    public abstract void release();

    public abstract void showAd();

    @Override
    protected void onDataBound(AdnResponse.AdData<T> adData) {
    }

    /**
     * Stores 10 under key 1010, where the banner and interaction versions store 8 and 11. The JSON
     * is kept as a string only when non-null. Each call replaces adAdapter and appends a new
     * FeedAdapter to adAdapters without removing the earlier one.
     */
    protected AdProduct createAdProduct(String str, double d2, double d3, @Nullable JSONObject jSONObject) {
        AdProduct createBaseAdnProduct = createBaseAdnProduct();
        createBaseAdnProduct.put(1049, str);
        createBaseAdnProduct.put(105, Double.valueOf(d2));
        createBaseAdnProduct.put(1060, Double.valueOf(d3));
        createBaseAdnProduct.put(1010, 10);
        if (jSONObject != null) {
            createBaseAdnProduct.put(1021, jSONObject.toString());
        }
        this.adAdapter = new FeedAdapter(createBaseAdnProduct, this, this.engine);
        this.adAdapters.add(this.adAdapter);
        return createBaseAdnProduct;
    }
}
