/*
 * Parses JSON into the given class with a new Gson each time, returning null instead of throwing
 * when the text is malformed.
 */
package com.galvolor.duanzishoushentucao.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtil {
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            // Gson also returns null for empty or null input, so callers must null-check the
            // result in every case.
            t = new Gson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }
}
