/* Stand-in for the Noah ad SDK (com.elravo) internals, not its code: only what its six files in src/main/java/com/elravo/sdk/business use. */
package com.elravo.sdk.util;

public class NetworkUtils {
    /** The stand-in knows no network state: never wifi. */
    public static boolean isWifi() {
        return false;
    }
}
