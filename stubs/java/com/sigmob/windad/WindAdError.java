/* Stand-in for the Sigmob ad SDK (windad), not its code: a load or show error. */
package com.sigmob.windad;

public class WindAdError {
    private final int code;
    private final String message;

    public WindAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
