/* Stand-in for the Aliyun SLS Android log producer, not its code: told of each batch the client sent. */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
