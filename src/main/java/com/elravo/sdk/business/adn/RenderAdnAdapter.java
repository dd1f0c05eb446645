/*
 * Base for network adapters that render through a RenderAdapter. Subclasses implement render, show
 * and destroy, and the render type is read from the shared engine. onDataBound does nothing here.
 */
package com.elravo.sdk.business.adn;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.adn.adapter.RenderAdapter;
import com.elravo.sdk.business.config.server.AdnServerConfig;
import com.elravo.sdk.business.engine.AdEngine;

public abstract class RenderAdnAdapter<T> extends AdnAdapterBase<T> {
    protected RenderAdnAdapter(AdnServerConfig adnServerConfig, AdEngine adEngine) {
        super(adnServerConfig, adEngine);
    }

    /**
     * Asks the engine on every call, so the value belongs to the engine rather than to this
     * adapter.
     */
    protected int getRenderType() {
        return this.engine.getRenderType();
    }

    public abstract void render();

    public abstract void destroy(@NonNull RenderAdapter renderAdapter);

    public abstract void show(@NonNull RenderAdapter renderAdapter, ViewGroup viewGroup);

    @Override
    protected void onDataBound(AdnResponse.AdData<T> adData) {
    }
}
