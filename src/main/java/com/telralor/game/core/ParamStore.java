/*
 * Holds a JSON object's top-level fields as an ordered string map that can be read by key or by
 * position. load() copies the fields in, adding to or overwriting what is already held.
 * normalize() can then reorder them by the numeric prefix of their keys, so that positional reads
 * follow that order.
 */
package com.telralor.game.core;

import com.telralor.game.util.JsonUtils;
import com.telralor.game.util.NumberUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The top-level keys of a JSON object as strings, in the object's order. */
public class ParamStore {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void load(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each value is read through JsonUtils.getStringOr with "" as the fallback. A key that
            // is already present keeps its first position but takes the new value.
            values.put(key, JsonUtils.getStringOr(obj, key, ""));
        }
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    public int size() {
        return values.size();
    }

    /** The key at index, "" when out of range. */
    public String getKey(int index) {
        // Builds a new list of the keys on every call, so a loop over all indices costs quadratic
        // time.
        return index >= 0 && index < size() ? new ArrayList<String>(values.keySet()).get(index) : "";
    }

    /** The value at index, def when out of range. */
    public String getValue(int index, String def) {
        return index >= 0 && index < size() ? new ArrayList<String>(values.values()).get(index) : def;
    }

    /** Orders the entries by the number before the first '_' of their keys ("1_区服", "2_职业"). */
    public void normalize() {
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(values.entrySet());
        // Collections.sort is stable, so keys with equal order, such as all keys without '_', keep
        // their loaded order.
        Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
                return order(a.getKey()) - order(b.getKey());
            }
        });
        LinkedHashMap<String, String> sorted = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        // Refilling the same map rather than replacing it is what lets the field stay final.
        values.clear();
        values.putAll(sorted);
    }

    private static int order(String key) {
        int cut = key.indexOf('_');
        // For "2_职业" the text before '_' is "2", which NumberUtils.parseInt reads. A key with no
        // '_' sorts as 0, ahead of "1_...".
        return cut < 0 ? 0 : NumberUtils.parseInt(key.substring(0, cut));
    }
}
