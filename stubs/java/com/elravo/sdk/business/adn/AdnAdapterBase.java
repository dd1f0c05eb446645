/* Stand-in for the Noah ad SDK (com.elravo) internals, not its code: only what its six files in src/main/java/com/elravo/sdk/business use. */
package com.elravo.sdk.business.adn;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.ArrayList;
import java.util.List;

public abstract class AdnAdapterBase<T> {
    protected final AdnServerConfig adnInfo;
    protected final AdEngine engine;
    protected AdnAdapter adAdapter;
    protected final List<AdnAdapter> adAdapters = new ArrayList<>();

    protected AdnAdapterBase(AdnServerConfig adnInfo, AdEngine engine) {
        this.adnInfo = adnInfo;
        this.engine = engine;
    }

    protected AdProduct createBaseAdnProduct() {
        return new AdProduct();
    }

    /** The stand-in tells no one. */
    protected void notifyAdLoaded(boolean loaded) {
    }

    public abstract boolean isReadyForShowImpl();

    protected abstract void onDataBound(AdnResponse.AdData<T> adData);
}
