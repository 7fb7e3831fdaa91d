/*
 * Stands in for the NetEase IM SDK's attachment parser: the attachment of a message type from the
 * raw text the server carries (a location's JSON; every other type's raw text kept as it came).
 */
package com.netease.nimlib.v2.receipt;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMLocationMessageAttachmentImpl;

public final class AttachmentParser {
    private static final AttachmentParser instance = new AttachmentParser();

    public static AttachmentParser getInstance() {
        return instance;
    }

    public V2NIMMessageAttachment parse(V2NIMMessageType type, int subType, String raw) {
        if (raw == null) return null;
        if (type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_LOCATION) return V2NIMLocationMessageAttachmentImpl.fromRaw(raw);
        return new V2NIMCustomMessageAttachmentImpl(raw);
    }
}
