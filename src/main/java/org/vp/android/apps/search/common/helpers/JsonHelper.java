package org.vp.android.apps.search.common.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns org.json trees into plain maps and lists: objects become HashMaps, arrays ArrayLists, and
 * JSON null becomes null.
 */
public class JsonHelper {

    private JsonHelper() {
    }

    /**
     * The object's keys and values; an empty map for null.
     */
    public static HashMap<String, Object> jsonObjectToHashMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toPlain(json.opt(key)));
        }
        return map;
    }

    private static Object toPlain(Object value) {
        if (value instanceof JSONObject) {
            return jsonObjectToHashMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toPlain(array.opt(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return value;
    }
}
