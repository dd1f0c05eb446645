/*
 * Fixed KsVideoPlayConfig: every getter returns a constant, false for landscape, sound and skip,
 * and null for the show scene. Every setter discards its argument, so callers cannot change these
 * play settings through this object.
 */
package com.lannevel.union.sdk.gdt;

import com.kwad.sdk.api.KsVideoPlayConfig;

public final class KsFixedPlayConfig implements KsVideoPlayConfig {
    @Override
    public final boolean isShowLandscape() {
        return false;
    }

    @Override
    public final void setShowLandscape(boolean landscape) {
    }

    @Override
    public final boolean isVideoSoundEnable() {
        return false;
    }

    @Override
    public final void setVideoSoundEnable(boolean enable) {
    }

    @Override
    public final boolean isSkipThirtySecond() {
        return false;
    }

    @Override
    public final void setSkipThirtySecond(boolean skip) {
    }

    @Override
    public final String getShowScene() {
        return null;
    }

    @Override
    public final void setShowScene(String scene) {
    }
}
