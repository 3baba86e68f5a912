// Stands in for Firebase Realtime Database's DataSnapshot: an immutable copy of the JSON at a location.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object json; // JSONObject, JSONArray, String, Number, Boolean or null

    DataSnapshot(String key, Object json) {
        this.key = key;
        this.json = json == JSONObject.NULL ? null : json;
    }

    /** The last path segment, null at the root. */
    public String getKey() {
        return key;
    }

    /** Map (in key order), List, String, Long, Double, Boolean or null, as Firebase hands them out. */
    public Object getValue() {
        return plain(json);
    }

    /** The children in key order (array children by index). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (json instanceof JSONObject) {
            for (String k : sortedKeys((JSONObject) json)) children.add(new DataSnapshot(k, ((JSONObject) json).opt(k)));
        } else if (json instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) json).length(); i++) children.add(new DataSnapshot(String.valueOf(i), ((JSONArray) json).opt(i)));
        }
        return children;
    }

    private static Object plain(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String k : sortedKeys((JSONObject) v)) map.put(k, plain(((JSONObject) v).opt(k)));
            return map;
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) list.add(plain(((JSONArray) v).opt(i)));
            return list;
        }
        if (v instanceof Integer || v instanceof Long) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        return v == JSONObject.NULL ? null : v;
    }

    private static List<String> sortedKeys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) keys.add(it.next());
        Collections.sort(keys);
        return keys;
    }
}
