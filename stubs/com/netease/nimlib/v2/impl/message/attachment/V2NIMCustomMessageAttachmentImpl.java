/*
 * Stands in for the NetEase IM SDK's V2 custom message attachment: the app's own raw text.
 */
package com.netease.nimlib.v2.impl.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

import java.io.Serializable;

public class V2NIMCustomMessageAttachmentImpl implements V2NIMMessageAttachment, Serializable {
    private final String raw;

    public V2NIMCustomMessageAttachmentImpl(String raw) {
        this.raw = raw;
    }

    @Override
    public String getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return "V2NIMCustomMessageAttachment{raw='" + raw + "'}";
    }
}
