/*
 * Builds the report payload for a batch of tracked events, and wraps fastjson parsing and
 * serialization so that a failure returns null instead of throwing. getJsonObject merges three
 * things into one JSONObject: the global parameters from BoxTracker, a report time, and one object
 * per event. It uses the shared EVENT_PARAMS array to fill in required event keys. The parse and
 * toJSONString helpers each catch any exception, print its stack trace and return null, so callers
 * must check the result.
 */
package com.lannevel.stat.boxtracker.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;
import com.lannevel.stat.boxtracker.model.KeyValueBean;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * Keys that every event object must carry. It is empty by default, so no keys are filled until
     * it is assigned. This is shared static state, read on each getJsonObject call.
     */
    public static String[] EVENT_PARAMS = new String[0];

    /**
     * Global params are written first, then report_time, then events, so a global param named
     * report_time or events is overwritten. The method assumes dataBlock and its event list are
     * non-null.
     */
    public static JSONObject getJsonObject(DataBlock dataBlock) {
        Map<String, String> map = BoxTracker.getGlobalParams();
        JSONObject object = new JSONObject();
        if (map != null && !map.isEmpty() && map.size() > 0) {
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                // Null or empty global values are stored as empty strings, so each global key
                // always appears in the output.
                if (!TextUtils.isEmpty(map.get(key))) {
                    object.put(key, map.get(key));
                    continue;
                }
                object.put(key, "");
            }
        }
        object.put("report_time", String.valueOf(DateUtil.getCurrentTime()));
        JSONArray eventArray = new JSONArray();
        List<Event> event = dataBlock.getEvent();
        int size = event.size();
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            }
            Event currentEvent = event.get(i);
            JSONObject eventObject = new JSONObject();
            eventObject.put("event_name", currentEvent.getEvent_name());
            eventObject.put("act_page", currentEvent.getAct_page());
            eventObject.put("refer", currentEvent.getRefer());
            eventObject.put("session_id", currentEvent.getSession_id());
            eventObject.put("event_id", currentEvent.getEvent_id());
            eventObject.put("timestamp", String.valueOf(currentEvent.getTimestamp()));
            // Custom parameters are put after the fixed fields, so a parameter named like
            // event_name or timestamp replaces that field.
            if (currentEvent.getParameter() != null && currentEvent.getParameter().size() > 0) {
                Iterator iter = currentEvent.getParameter().iterator();
                while (iter.hasNext()) {
                    KeyValueBean keyValueBean = (KeyValueBean) iter.next();
                    eventObject.put(keyValueBean.getName(), keyValueBean.getValue());
                }
            }
            // Fills each EVENT_PARAMS key that is still missing after the event's own fields. A
            // missing package_name defaults to BoxTracker.APP_ID and every other missing key to an
            // empty string. Keys that already hold a non-null value are left alone.
            String[] eventParams = EVENT_PARAMS;
            int length = eventParams.length;
            for (int j = 0; j < length; j++) {
                Object obj = eventObject.get(eventParams[j]);
                if (eventParams[j].equals("package_name") && obj == null) {
                    eventObject.put(eventParams[j], BoxTracker.APP_ID);
                } else if (obj == null) {
                    eventObject.put(eventParams[j], "");
                }
            }

            // Events with a null or empty event id are built but dropped, so the events array can
            // be shorter than the block's list, or empty.
            if (!TextUtils.isEmpty(currentEvent.getEvent_id())) {
                eventArray.add(eventObject);
            }
            i++;
        }
        object.put("events", eventArray);
        return object;
    }


    /**
     * 转换JSON数据
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> result = null;
        try {
            // Malformed input or a type mismatch yields null rather than an empty list.
            result = JSON.parseArray(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        T result = null;
        try {
            result = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String toJSONString(Object object) {
        String result = null;
        try {
            result = JSON.toJSONString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The generic result is an unchecked cast, so a mismatch between type and T only surfaces
     * where the caller uses the value.
     */
    public static <T> T parseObject(String json, Type type) {
        Object obj = null;
        try {
            obj = JSON.parseObject(json, type, new Feature[]{Feature.AutoCloseSource});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) obj;
    }

    /**
     * Works like the Type overload but keeps the full generic type through the TypeReference, for
     * example new TypeReference<List<Event>>(){}.
     */
    public static <T> T parseObject(String json, TypeReference<T> typeReference) {
        T result = null;
        try {
            result = JSON.parseObject(json, typeReference, new Feature[]{Feature.AutoCloseSource});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) result;
    }

}
