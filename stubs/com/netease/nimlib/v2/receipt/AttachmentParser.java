/*
 * Stands in for the NetEase IM SDK's attachment parser: the attachment of a message type from the
 * raw text the server carries (the stand-in keeps every type's raw text as it came).
 */
package com.netease.nimlib.v2.receipt;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;

public final class AttachmentParser {
    private static final AttachmentParser instance = new AttachmentParser();

    public static AttachmentParser getInstance() {
        return instance;
    }

    public V2NIMMessageAttachment parse(V2NIMMessageType type, int subType, String raw) {
        return raw == null ? null : new V2NIMCustomMessageAttachmentImpl(raw);
    }
}
