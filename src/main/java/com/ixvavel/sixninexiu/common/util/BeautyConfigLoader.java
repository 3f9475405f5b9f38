/*
 * Stores and reads values in one SharedPreferences file opened by init, through static methods
 * that all share the static prefs field, so init must run before any other call. put and get pick
 * the SharedPreferences type from the runtime class of the value or default, and fall back to a
 * Gson JSON string for any other class. putList and getList keep a list as one JSON array string,
 * and putMap keeps a map as one JSON object string. Writes go through editor.apply, so they are
 * queued rather than written synchronously.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeautyConfigLoader {

    /**
     * Only the first init call creates it, so a later call with a different prefsName keeps the
     * first file.
     */
    private static BeautyConfigLoader instance;
    /**
     * Static and shared by every static method; it stays null until init runs.
     */
    private static SharedPreferences prefs;


    private BeautyConfigLoader(Context context, String prefsName) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * 初始化
     *
     * @param context
     * @param prefsName sp名字
     */
    public static void init(Context context, String prefsName) {
        // The check makes repeated init calls harmless, but the prefs name cannot be changed
        // afterwards.
        if (instance == null) {
            instance = new BeautyConfigLoader(context, prefsName);
        }
    }


    /**
     * 保存基本类型的键值的方法
     *
     * @param key
     * @param value
     * @return
     */
    public static boolean put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // value must be non-null because its class name selects the setter; for example
        // put("count", 3) autoboxes to Integer and goes to putInt, while any other class, such as
        // a Double or a bean, is stored as Gson JSON text.
        String typeName = value.getClass().getSimpleName();
        boolean result = false;
        try {
            switch (typeName) {
                case "String":
                    editor.putString(key, (String) value);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) value);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) value);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) value);
                    break;
                case "Long":
                    editor.putLong(key, (Long) value);
                    break;
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(value));
                    break;
            }
            // Reached only when no setter or Gson call threw, so the return value tells whether
            // the key was staged; apply still runs after a failure, but nothing was staged then.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    /**
     * 获取基本类型的方法
     *
     * @param key
     * @param defValue
     * @return
     */
    public static Object get(String key, Object defValue) {
        Object result = defValue;
        // The default's class decides how the key is read, so defValue must be non-null and of the
        // type that was stored; SharedPreferences throws ClassCastException on a mismatch, and the
        // catch turns that into a null return.
        String typeName = defValue.getClass().getSimpleName();
        try {
            switch (typeName) {
                case "String":
                    result = prefs.getString(key, (String) defValue);
                    break;
                case "Integer":
                    result = prefs.getInt(key, (Integer) defValue);
                    break;
                case "Boolean":
                    result = prefs.getBoolean(key, (Boolean) defValue);
                    break;
                case "Float":
                    result = prefs.getFloat(key, (Float) defValue);
                    break;
                case "Long":
                    result = prefs.getLong(key, (Long) defValue);
                    break;
                default:
                    Gson gson = new Gson();
                    // Custom objects were stored as JSON text by put; an absent or empty string
                    // leaves result as defValue, otherwise Gson builds a new instance of
                    // defValue's class.
                    String json = prefs.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        result = gson.fromJson(json, defValue.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }


    /**
     * 保存自定义类型数据
     *
     * @param key
     * @param values
     * @param <T>
     * @return
     */
    public static <T> boolean putList(String key, List<T> values) {
        // The first element's class picks the branch, so values must be non-empty (this line is
        // outside the try, so an empty list throws IndexOutOfBoundsException to the caller), and
        // every element must share that class or a cast in the loop fails and false is returned.
        String methodName = values.get(0).getClass().getSimpleName();

        boolean result = false;
        SharedPreferences.Editor editor = prefs.edit();

        JsonArray array = new JsonArray();
        try {
            switch (methodName) {
                case "String":
                    for (int i = 0; i < values.size(); i++) {
                        array.add((String) values.get(i));
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < values.size(); i++) {
                        array.add((Integer) values.get(i));
                    }
                    break;
                case "Boolean":
                    for (int i = 0; i < values.size(); i++) {
                        array.add((Boolean) values.get(i));
                    }
                    break;
                case "Float":
                    for (int i = 0; i < values.size(); i++) {
                        array.add((Float) values.get(i));
                    }
                    break;
                case "Long":
                    for (int i = 0; i < values.size(); i++) {
                        array.add((Long) values.get(i));
                    }
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < values.size(); i++) {
                        // Other types become JSON trees so getList can turn each element back into
                        // the requested class.
                        array.add(gson.toJsonTree(values.get(i)));
                    }
                    break;
            }
            // Example: a list of 1, 2, 3 is stored as the string [1,2,3].
            editor.putString(key, array.toString());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }


    /**
     * 获得自定义数组类型
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(String key, Class<T> clazz) {
        // Always returns a list, empty when the key is absent or holds an empty string; parsing is
        // not caught, so a stored value that is not a JSON array throws.
        List<T> items = new ArrayList<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        String json = prefs.getString(key, "");
        if (!json.equals("") && json.length() > 0) {
            JsonArray Jarray = parser.parse(json).getAsJsonArray();
            for (JsonElement obj : Jarray) {
                // Each element is rebuilt by Gson as clazz, matching what putList wrote for that
                // type.
                T cse = gson.fromJson(obj, clazz);
                items.add(cse);
            }
        }
        return items;
    }

    /**
     * map类型数据存储
     *
     * @param key
     * @param values
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> boolean putMap(String key, Map<K, V> values) {
        SharedPreferences.Editor editor = prefs.edit();
        boolean result = false;
        try {
            Gson gson = new Gson();
            // The whole map becomes one JSON object, and Gson writes map keys as strings.
            editor.putString(key, gson.toJson(values));
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }


    /**
     * map类型数据读取
     *
     * @param key
     * @param target null
     * @return
     */
    public static <T> HashMap<Integer, HashMap<Integer, Float>> getMap(String key, HashMap target) {
        // Returns null, not an empty map, when nothing is stored under key.
        HashMap<Integer, HashMap<Integer, Float>> map = null;
        String json = prefs.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            map = new HashMap<>();
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(json);
            JsonObject obj = element.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = obj.entrySet();//会返回一个value为jsonObject的Set集合
            for (Map.Entry<String, JsonElement> entry : entries) {
                String entryKey = entry.getKey();
                // Each value in the stored object must itself be a JSON object, or this cast
                // throws ClassCastException.
                JsonObject entryValue = (JsonObject) entry.getValue();

            }
        }
        return map;
    }


}
