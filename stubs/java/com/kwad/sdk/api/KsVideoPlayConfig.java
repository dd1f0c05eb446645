/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the video play settings the app gives to a show. */
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    boolean isShowLandscape();

    void setShowLandscape(boolean landscape);

    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean enable);

    boolean isSkipThirtySecond();

    void setSkipThirtySecond(boolean skip);

    String getShowScene();

    void setShowScene(String scene);
}
