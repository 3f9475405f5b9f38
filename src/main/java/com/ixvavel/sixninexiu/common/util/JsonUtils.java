/*
 * Static wrappers around Gson that turn objects into JSON and JSON into objects, arrays, lists and
 * maps. Each call creates a fresh Gson with default settings.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JsonUtils {

    private JsonUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String toJson(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        return new Gson().fromJson(json, new TypeToken<List<T>>() {
        }.getType());
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so add and remove throw. If
     * Gson returns null, asList throws NullPointerException.
     */
    public static <T> List<T> parseArray(String json, Class<T[]> cls) {
        T[] ts = new Gson().fromJson(json, cls);
        return Arrays.asList(ts);
    }

    /**
     * JsonParseException is unchecked; for malformed input Gson throws its subclass
     * JsonSyntaxException.
     */
    public static <T> T parseObject(String json, Class<T> cls) throws JsonParseException {
        return new Gson().fromJson(json, cls);
    }

    // 解析Map
    public static <T> Map<String, T> parseMap(String json) {
        Type type = new TypeToken<Map<String, T>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    // 解析MapList
    public static <T> List<Map<String, T>> parseMapList(String json) {
        Type type = new TypeToken<List<Map<String, T>>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }
}
