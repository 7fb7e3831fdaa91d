/*
 * Stands in for the NetEase IM SDK's JSON list helper: a JSON array text as a list of strings
 * (read as AccountIdListCodec reads an account id list).
 */
package com.netease.nimlib.util;

import com.netease.nimlib.session.AccountIdListCodec;

import java.util.List;

public final class JsonListUtils {
    private JsonListUtils() {
    }

    /** The array's items as strings; null when the text is not a JSON array. */
    public static List<String> toStringList(String json) {
        try {
            return AccountIdListCodec.decode(json);
        } catch (Exception e) {
            return null;
        }
    }
}
