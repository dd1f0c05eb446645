/* Stand-in for the iQiyi ad SDK (sspsdk), not its code: the host's privacy settings. */
package com.mcto.sspsdk;

public interface QyCustomMade {
    boolean alist();

    String getOaid();

    String getDevAndroidId();

    String getDevMac();

    String getDevImei();

    boolean isCanUsePhoneMacAddress();

    boolean isCanUsePhoneIMEI();

    boolean isCanUsePhoneWifiSSID();

    boolean isCanUsePhoneAndroidId();
}
