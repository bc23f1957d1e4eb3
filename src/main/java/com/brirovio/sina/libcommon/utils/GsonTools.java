package com.brirovio.sina.libcommon.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects, with one shared Gson.
 */
public class GsonTools {

    /**
     * Gson instances are thread-safe, so this one serves every caller.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /** obj as JSON, written as the type cls. */
    public static String toJson(Object obj, Class<?> cls) {
        // Serializing as cls writes the fields cls declares, not those of a subclass.
        return gson.toJson(obj, cls);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
