/*
 * Stands in for the NetEase IM SDK's codec of account id lists: as the text a message carries (a
 * JSON array of ids), and as packed into system messages. The in-process IM server keeps friend
 * system messages with their accounts unpacked, so that list is given back as it is.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.SystemMessage;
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

    public static List<SystemMessage> decode(List<SystemMessage> messages) {
        return messages;
    }
}
