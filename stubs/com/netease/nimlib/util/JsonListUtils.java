/*
 * Stands in for the NetEase IM SDK's JSON list helper: a JSON array text as a list of strings.
 */
package com.netease.nimlib.util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public final class JsonListUtils {
    private JsonListUtils() {
    }

    /** The array's items as strings; null when the text is not a JSON array. */
    public static List<String> toStringList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
