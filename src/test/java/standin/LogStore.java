package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The tracked events that reached the server stand-in's log store. */
public final class LogStore {
    private LogStore() {
    }

    /** The events named so. */
    public static List<JSONObject> events(String name) {
        List<JSONObject> found = new ArrayList<>();
        // Each body picked here must be JSON with a "__logs__" array; without one the loop throws.
        for (ServerStandIn.Received r : ServerStandIn.received("/logstores/")) {
            JSONArray logs = JSON.parseObject(r.body).getJSONArray("__logs__");
            for (int i = 0; i < logs.size(); i++) {
                // Events without an event_name never match.
                if (name.equals(logs.getJSONObject(i).getString("event_name"))) {
                    found.add(logs.getJSONObject(i));
                }
            }
        }
        return found;
    }

    /** The values under key of the events named so, e.g. the networks that reported ad_init. */
    public static List<String> values(String name, String key) {
        List<String> found = new ArrayList<>();
        for (JSONObject e : events(name)) {
            // An event lacking the key adds null, so there is one entry per matching event, in
            // order.
            found.add(e.getString(key));
        }
        return found;
    }
}
