/* Stand-in for the TT (Pangle/CSJ) ad SDK, not its code: the privacy hooks the app answers. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public abstract boolean isCanUseWifiState();

    public abstract boolean alist();

    public abstract boolean isCanUsePhoneState();

    public abstract String getDevImei();

    public abstract boolean isCanUseLocation();

    public abstract String getDevOaid();

    public abstract boolean isCanUseAndroidId();

    public abstract String getAndroidId();

    public abstract String getMacAddress();

    public abstract boolean isCanUsePermissionRecordAudio();
}
