/* Stand-in for the Aliyun SLS Android log producer, not its code: the error its config and client throw. */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
