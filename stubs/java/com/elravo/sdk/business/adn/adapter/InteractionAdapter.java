/* Stand-in for the Noah ad SDK (com.elravo) internals, not its code: only what its six files in src/main/java/com/elravo/sdk/business use. */
package com.elravo.sdk.business.adn.adapter;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnAdapterBase;
import com.elravo.sdk.business.engine.AdEngine;

public class InteractionAdapter extends AdnAdapter {
    public InteractionAdapter(AdProduct product, AdnAdapterBase<?> owner, AdEngine engine) {
    }
}
