package com.elvetia.lib.util;

import com.elvetia.lib.FOSError;
import com.elvetia.lib.FOSKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads typed values out of the config map (which may be null; values may be given as their
 * own type or as strings) and builds the result maps handed to the listener.
 */
public class ParamUtils {

    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                FOSAWLogger.logE("not an int: " + key + "=" + value);
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Map<String, Object> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value != null) {
            return Boolean.parseBoolean(String.valueOf(value).trim());
        }
        return defaultValue;
    }

    public static boolean getBoolean(Map<String, Object> map, String key) {
        return getBoolean(map, key, false);
    }

    /**
     * The result map of a verification reply: the parsed object under
     * {@link FOSKeys#KEY_JSON_OBJECT} and the text under {@link FOSKeys#KEY_JSON_STRING}. A reply
     * that is missing or not a JSON object gives the result of error 1007 instead.
     */
    public static Map<String, Object> parseJson(String json) {
        if (json == null) {
            return toMap(new FOSError(1007));
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            map.put(FOSKeys.KEY_JSON_STRING, json);
            map.put(FOSKeys.KEY_JSON_OBJECT, object);
            return map;
        } catch (JSONException e) {
            FOSAWLogger.logE("reply is not JSON: " + e.getMessage());
            return toMap(new FOSError(1007));
        }
    }

    /**
     * The result map of an error: the error itself, its code and its description.
     */
    public static Map<String, Object> toMap(FOSError error) {
        Map<String, Object> map = new HashMap<>();
        map.put(FOSKeys.KEY_ERROR, error);
        map.put(FOSKeys.KEY_CODE, String.valueOf(error.errorCode));
        map.put(FOSKeys.KEY_ERROR_MSG, error.errorDescription);
        return map;
    }
}
