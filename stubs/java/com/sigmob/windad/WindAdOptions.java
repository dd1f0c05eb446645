/* Stand-in for the Sigmob ad SDK (windad), not its code: app id and key (nothing kept). */
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey) {
    }
}
