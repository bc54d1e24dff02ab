package com.fenrevo.iotvideo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Part of the stand-in for the IoTVideo SDK: JSON to an object, with Gson.
 */
public class JSONUtils {

    private static final Gson GSON = new Gson();

    /** The object, or null for text that is not JSON of that shape. */
    public static <T> T JsonToEntity(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
