/*
 * Stands in for the NetEase IM SDK's codec of an account id list as the text a message carries
 * (a JSON array of ids).
 */
package com.netease.nimlib.session;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public final class AccountIdListCodec {
    private AccountIdListCodec() {
    }

    public static String encode(List<String> accountIds) {
        return new JSONArray(accountIds).toString();
    }

    public static List<String> decode(String text) throws JSONException {
        JSONArray array = new JSONArray(text);
        List<String> ids = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) ids.add(array.getString(i));
        return ids;
    }
}
