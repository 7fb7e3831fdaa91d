/*
 * Stands in for the NetEase IM SDK's V2 message factory: a new text, custom or file message (its
 * attachment the first commit's FileAttachmentImpl of the local file), not sent
 * yet, with its client id, text and attachment and the default message settings.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.v2.impl.message.attachment.V2NIMCustomMessageAttachmentImpl;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.attachment.FileAttachmentImpl;

import java.util.UUID;

public final class V2NIMMessageCreator {
    private V2NIMMessageCreator() {
    }

    public static V2NIMMessage createTextMessage(String text) {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(UUID.randomUUID().toString());
        message.setText(text);
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }

    /** rawAttachment is the app's own text (JSON), carried as the attachment's raw form. */
    public static V2NIMMessage createCustomMessage(String text, String rawAttachment) {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(UUID.randomUUID().toString());
        message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM);
        message.setText(text);
        message.setAttachment(new V2NIMCustomMessageAttachmentImpl(rawAttachment));
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }

    public static V2NIMMessage createFileMessage(String filePath, String name, String sceneName) {
        MessageImpl message = new MessageImpl();
        message.setMessageClientId(UUID.randomUUID().toString());
        message.setMessageType(V2NIMMessageType.V2NIM_MESSAGE_TYPE_FILE);
        message.setAttachment(FileAttachmentImpl.Builder.builder().setPath(filePath).setName(name).setSceneName(sceneName).build());
        message.setCreateTime(System.currentTimeMillis());
        return message;
    }
}
