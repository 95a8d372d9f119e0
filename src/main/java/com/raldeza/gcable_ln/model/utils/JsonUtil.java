/*
 * Wraps one shared Gson instance for turning objects into JSON strings and JSON strings back into
 * typed objects.
 */
package com.raldeza.gcable_ln.model.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

// 用于解析json的workuitl类
public class JsonUtil {
    /**
     * HTML escaping is off, so characters such as < > & = are written literally instead of as
     * unicode escapes.
     */
    private static Gson mGson = new GsonBuilder().disableHtmlEscaping().create();

    // 将对象转换为Json字符串
    public static <T> String toJson(T obj) {
        if (mGson == null) {
            return null;
        }
        return mGson.toJson(obj);
    }

    // 将Json字符串转换为带泛型的解析后实体类
    public static <T> T getEntity(String jsonString, Type type) {
        T t = null;
        // Any parse exception is printed and null returned, the same result Gson gives for null
        // input, so callers cannot tell the two apart.
        try {
            if (mGson == null) {
                return null;
            }
            t = mGson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T getEntity(String jsonString, Class<T> classOfT) {
        T t = null;
        try {
            if (mGson == null) {
                return null;
            }
            t = mGson.fromJson(jsonString, classOfT);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public Gson getGson() {
        return mGson;
    }
}
