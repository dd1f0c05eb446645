/* Stand-in for the Aliyun SLS Android log producer, not its code: the results a send can have. */
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK(0),
    LOG_PRODUCER_SEND_NETWORK_ERROR(3),
    LOG_PRODUCER_SEND_UNAUTHORIZED(6),
    LOG_PRODUCER_SEND_SERVER_ERROR(7),
    LOG_PRODUCER_PARAMETERS_INVALID(11);

    private final int code;

    LogProducerResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static LogProducerResult fromInt(int code) {
        for (LogProducerResult r : values()) {
            if (r.code == code) {
                return r;
            }
        }
        return LOG_PRODUCER_SEND_SERVER_ERROR;
    }
}
