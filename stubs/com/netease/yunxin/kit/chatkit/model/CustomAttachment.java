/*
 * Stands in for the NetEase IM UIKit's CustomAttachment: the app's own message content of a type
 * number, carried as {"type": n, "data": {...}} in a custom message's attachment.
 */
package com.netease.yunxin.kit.chatkit.model;

import org.json.JSONObject;

public abstract class CustomAttachment {
    private final int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract JSONObject packData() throws Exception;

    public abstract void parseData(JSONObject data);

    public String toJsonStr() {
        try {
            JSONObject root = new JSONObject();
            root.put("type", type);
            root.put("data", packData());
            return root.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
