/*
 * Stands in for the NetEase IM UIKit's CustomParseImpl: reads {"type": n, "data": {...}}, builds the
 * attachment class ChatCustomMsgFactory has for n and lets it parse data; null when none fits.
 */
package com.netease.yunxin.kit.chatkit.utils;

import com.netease.yunxin.kit.chatkit.ChatCustomMsgFactory;
import com.netease.yunxin.kit.chatkit.model.CustomAttachment;

import org.json.JSONObject;

public class CustomParseImpl implements CustomParse {
    public static final CustomParseImpl sInstance = new CustomParseImpl();

    /** The type number of a raw attachment, or -1. */
    public static int typeOf(String raw) {
        try {
            return new JSONObject(raw).optInt("type", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public CustomAttachment parse(String raw) {
        if (raw == null) return null;
        try {
            JSONObject root = new JSONObject(raw);
            Class<? extends CustomAttachment> cls = ChatCustomMsgFactory.getCustomAttach(root.optInt("type", -1));
            if (cls == null) return null;
            CustomAttachment attachment = cls.getDeclaredConstructor().newInstance();
            attachment.parseData(root.optJSONObject("data"));
            return attachment;
        } catch (Exception e) {
            return null;
        }
    }
}
