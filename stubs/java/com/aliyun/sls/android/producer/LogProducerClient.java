/*
 * Stand-in for the Aliyun SLS Android log producer, not its code: it gathers logs and posts them in batches
 * as JSON ({"__logs__":[{field: value}, ...]}) to the config's log store, with the security token in the
 * x-acs-security-token header, on one sender thread. A batch goes when it reaches the packet count, when the
 * packet timeout passes, or at once for addLog(log, 1). The callback hears each batch's result: 401 or 403
 * is SEND_UNAUTHORIZED, 400 PARAMETERS_INVALID, no answer SEND_NETWORK_ERROR.
 */
package com.aliyun.sls.android.producer;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "sls-sender");
        t.setDaemon(true);
        return t;
    });
    private final List<Map<String, String>> pending = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
        }
        synchronized (pending) {
            pending.add(log.getContent());
            if (flush == 1 || pending.size() >= config.packetLogCount) {
                sender.execute(this::send);
            } else if (pending.size() == 1) {
                sender.schedule(this::send, config.packetTimeout, TimeUnit.MILLISECONDS);
            }
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send() {
        List<Map<String, String>> batch;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        byte[] body = JSON.toJSONString(java.util.Collections.singletonMap("__logs__", batch))
                .getBytes(StandardCharsets.UTF_8);
        String reqId = UUID.randomUUID().toString();
        int result;
        String message = "";
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(config.url()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(config.sendTimeoutSec * 1000);
            c.setReadTimeout(config.sendTimeoutSec * 1000);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("x-log-requestid", reqId);
            // Only the key id and token go into headers, and no signature is made here; the SDK
            // signs each request with the access key secret.
            c.setRequestProperty("x-acs-accesskeyid", String.valueOf(config.accessKeyId));
            c.setRequestProperty("x-acs-security-token", String.valueOf(config.securityToken));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
            int code = c.getResponseCode();
            message = String.valueOf(c.getResponseMessage());
            result = code / 100 == 2 ? 0
                    : code == 401 || code == 403 ? LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.getCode()
                    : code == 400 ? LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.getCode()
                    : LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR.getCode();
            c.disconnect();
        } catch (Exception e) {
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR.getCode();
            message = String.valueOf(e.getMessage());
        }
        if (callback != null) {
            // Both byte counts are the raw JSON length because this stub sends the batch
            // uncompressed; the SDK can compress it, so its second count may be smaller.
            callback.onCall(result, reqId, message, body.length, body.length);
        }
    }
}
