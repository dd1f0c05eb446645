/*
 * Base for interaction network adapters. Subclasses supply loading and showing, and onDataBound
 * does nothing here. createAdProduct builds the product and registers it wrapped in an
 * InteractionAdapter.
 */
package com.elravo.sdk.business.adn;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.InteractionAdapter;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.engine.AdEngine;

import org.json.JSONObject;

public abstract class InteractionAdnAdapter<T> extends AdnAdapterBase<T> {
    protected InteractionAdnAdapter(AdnServerConfig adnServerConfig, AdEngine adEngine) {
        super(adnServerConfig, adEngine);
    }

    public abstract void loadAd();

    public abstract void showAd();

    @Override
    protected void onDataBound(AdnResponse.AdData<T> adData) {
    }

    /**
     * Matches the feed version except that key 1010 gets 11 and the wrapper is an
     * InteractionAdapter. A null JSON leaves key 1021 unset. Repeated calls keep adding wrappers
     * while adAdapter tracks only the newest.
     */
    protected AdProduct createAdProduct(String str, double d2, double d3, @Nullable JSONObject jSONObject) {
        AdProduct createBaseAdnProduct = createBaseAdnProduct();
        createBaseAdnProduct.put(1049, str);
        createBaseAdnProduct.put(105, Double.valueOf(d2));
        createBaseAdnProduct.put(1060, Double.valueOf(d3));
        createBaseAdnProduct.put(1010, 11);
        if (jSONObject != null) {
            createBaseAdnProduct.put(1021, jSONObject.toString());
        }
        this.adAdapter = new InteractionAdapter(createBaseAdnProduct, this, this.engine);
        this.adAdapters.add(this.adAdapter);
        return createBaseAdnProduct;
    }
}
