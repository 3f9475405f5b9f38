/*
 * Gson adapter for String values. When writing, null and the literal text "[]" both become an
 * empty JSON string; when reading, the element's primitive value is returned as text, so numbers
 * and booleans come back as strings.
 */
package com.ixvavel.sixninexiu.common.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 字符串序列化：null 或 "[]" 输出为空字符串
 */
public class StringTypeAdapter implements JsonSerializer<String>, JsonDeserializer<String> {
    @Override
    public  JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null||src.equals("[]")) {
            return new JsonPrimitive("");
        }
        return new JsonPrimitive(src.toString());
    }

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-primitive element such as an array or object makes getAsJsonPrimitive throw.
        return json.getAsJsonPrimitive().getAsString();
    }
}
