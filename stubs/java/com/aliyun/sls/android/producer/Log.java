/* Stand-in for the Aliyun SLS Android log producer, not its code: one log, its fields in order. */
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        content.put(key, value == null ? "" : value);
    }

    public void putContent(String key, int value) {
        content.put(key, String.valueOf(value));
    }

    public Map<String, String> getContent() {
        return content;
    }
}
