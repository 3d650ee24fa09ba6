/*
 * Turns JSON text into plain Java collections. parseJSON2Map rejects null or empty text, parses
 * the text with org.json and hands the object to toMap. toMap and toValue call each other to walk
 * nested objects and arrays. Any parse error, including text that is an array rather than an
 * object, gives null instead of throwing.
 */
package com.pelvotra.superlive10.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述： 字符串相关操作
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A JSON object as a Map: nested objects become Maps, arrays Lists and JSON null null. Null
     * where the text is not a JSON object.
     */
    public static Map<String, Object> parseJSON2Map(String json) {
        // Empty input returns before parsing, so "" and null both give null.
        if (isEmpty(json)) {
            return null;
        }
        try {
            // For example, "[1]" or "abc" makes the JSONObject constructor throw, and the catch
            // turns that into null.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // A HashMap is used, so the JSON key order is not kept.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /**
     * This recurses, so {"a":[1,{"b":null}]} becomes a map a -> [1, {b -> null}]. Strings, numbers
     * and booleans come back as org.json returned them.
     */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is a single sentinel object, so an identity check is enough to turn it
        // into Java null.
        return value == JSONObject.NULL ? null : value;
    }
}
