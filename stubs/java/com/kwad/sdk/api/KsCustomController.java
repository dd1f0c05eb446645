/* Stand-in for the KS (Kuaishou) ad SDK, not its code: the privacy hooks the app answers. */
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUsePhoneState();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canUseOaid();

    public abstract String getMacAddress();

    public abstract String getImei();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract List<String> getInstalledPackages();
}
