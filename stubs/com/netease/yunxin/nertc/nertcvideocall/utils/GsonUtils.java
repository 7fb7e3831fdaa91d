/*
 * Stands in for the call kit's JSON helper (nertcvideocall GsonUtils), on Gson: text that is not
 * the JSON asked for gives null.
 */
package com.netease.yunxin.nertc.nertcvideocall.utils;

import com.google.gson.Gson;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
