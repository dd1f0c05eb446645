/* Stand-in for the Noah ad SDK (com.elravo), not its code: global settings (none). */
package com.elravo.api;

public class GlobalConfig {
    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
