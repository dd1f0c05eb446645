/* Stand-in for the Noah ad SDK (com.elravo) internals, not its code: only what its six files in src/main/java/com/elravo/sdk/business use. */
package com.elravo.sdk.business.engine;

public class AdEngine {
    public int getRenderType() {
        return 0;
    }
}
