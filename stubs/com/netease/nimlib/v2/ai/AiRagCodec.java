/*
 * Stands in for the NetEase IM SDK's codec of a message's AI RAG sources: the stand-in keeps them
 * as their JSON array; empty text is none.
 */
package com.netease.nimlib.v2.ai;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

public final class AiRagCodec {
    private AiRagCodec() {
    }

    public static JSONArray decode(String text) throws JSONException {
        return TextUtils.isEmpty(text) ? null : new JSONArray(text);
    }

    public static String encode(JSONArray rags) {
        return rags == null ? null : rags.toString();
    }
}
