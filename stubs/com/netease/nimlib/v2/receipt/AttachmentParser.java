/*
 * Stands in for the NetEase IM SDK's attachment parser: the attachment of a message type from the
 * raw text the server carries: a file message's as the first commit's FileAttachmentImpl, a location's
 * JSON, every other type's raw text kept as it came.
 */
package com.netease.nimlib.v2.receipt;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;
import com.netease.nimlib.v2.k.message.attachment.FileAttachmentImpl;

import org.json.JSONException;
import org.json.JSONObject;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMLocationMessageAttachmentImpl;

public final class AttachmentParser {
    private static final AttachmentParser instance = new AttachmentParser();

    public static AttachmentParser getInstance() {
        return instance;
    }

    public V2NIMMessageAttachment parse(V2NIMMessageType type, int subType, String raw) {
        if (raw == null) return null;
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION) return V2NIMLocationMessageAttachmentImpl.fromRaw(raw);
        if (type != V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE) return new V2NIMCustomMessageAttachmentImpl(raw);
        JSONObject json;
        try {
            json = new JSONObject(raw);
        } catch (JSONException e) {
            return new V2NIMCustomMessageAttachmentImpl(raw);
        }
        FileAttachmentImpl.Builder file = FileAttachmentImpl.Builder.builder().setName(json.optString("name", null)).setMd5(json.optString("md5", null))
                .setUrl(json.optString("url", null)).setExt(json.optString("ext", null)).setSize(json.optLong("size")).setSceneName(json.optString("sen", null));
        return file.build();
    }
}
