/*
 * Stand-in for the Aliyun SLS Android log producer, not its code: where and how the client sends. An endpoint
 * that is a whole base URL (http://host:port) is used as it is; a bare host becomes https://<project>.<host>.
 * The persistence, buffer and timing settings the app makes are kept; the client here uses the packet count,
 * the packet timeout and the send timeout.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

public class LogProducerConfig {
    String endpoint;
    String project;
    String logstore;
    String accessKeyId;
    String securityToken;
    int packetLogCount = 1024;
    int packetTimeout = 3000;
    int sendTimeoutSec = 10;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore)
            throws LogProducerException {
        if (endpoint == null || project == null || logstore == null) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    String url() {
        String base = endpoint.startsWith("http") ? endpoint : "https://" + project + "." + endpoint;
        return base + "/logstores/" + logstore + "/shards/lb";
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.securityToken = securityToken;
    }

    public void setPacketLogCount(int count) {
        this.packetLogCount = count;
    }

    public void setPacketTimeout(int millis) {
        this.packetTimeout = millis;
    }

    public void setSendTimeoutSec(int seconds) {
        this.sendTimeoutSec = seconds;
    }

    public void setPacketLogBytes(int bytes) {
    }

    public void setMaxBufferLimit(int bytes) {
    }

    public void setSendThreadCount(int count) {
    }

    public void setConnectTimeoutSec(int seconds) {
    }

    public void setDestroyFlusherWaitSec(int seconds) {
    }

    public void setDestroySenderWaitSec(int seconds) {
    }

    public void setCompressType(int type) {
    }

    public void setNtpTimeOffset(int seconds) {
    }

    public void setMaxLogDelayTime(int seconds) {
    }

    public void setDropDelayLog(int drop) {
    }

    public void setDropUnauthorizedLog(int drop) {
    }

    public void setCallbackFromSenderThread(boolean fromSender) {
    }

    public void setPersistent(int persistent) {
    }

    public void setPersistentFilePath(String path) {
    }

    public void setPersistentForceFlush(int force) {
    }

    public void setPersistentMaxFileCount(int count) {
    }

    public void setPersistentMaxFileSize(int size) {
    }

    public void setPersistentMaxLogCount(int count) {
    }
}
