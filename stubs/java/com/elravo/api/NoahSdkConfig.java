/* Stand-in for the Noah ad SDK (com.elravo), not its code: app key and the host's privacy settings (nothing kept). */
package com.elravo.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

/**
 * Builder setters keep neither the app key nor the outer settings, so build always returns an
 * empty config.
 */
public class NoahSdkConfig {
    public interface NoahOuterSettings {
        String getImei(TelephonyManager telephonyManager);

        String getImei(TelephonyManager telephonyManager, int slot);

        String getDeviceId(TelephonyManager telephonyManager);

        String getDeviceId(TelephonyManager telephonyManager, int slot);

        List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags);

        String getMacAddress(WifiInfo wifiInfo);

        byte[] getHardwareAddress(NetworkInterface networkInterface);

        String getOAID();

        String getOAID2();
    }

    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig();
        }
    }
}
