/*
 * Stands in for the NetEase IM UIKit's IMMessageInfo: one IM message as the chat page shows it,
 * with its custom attachment parsed by the type registered in ChatCustomMsgFactory.
 */
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.yunxin.kit.chatkit.ChatCustomMsgFactory;

public class IMMessageInfo {
    private final V2NIMMessage message;
    private CustomAttachment attachment;
    private boolean parsed;

    public IMMessageInfo(V2NIMMessage message) {
        this.message = message;
    }

    public V2NIMMessage getMessage() {
        return message;
    }

    /** The custom content, or null for other messages and unregistered types. */
    public CustomAttachment getAttachment() {
        if (!parsed) {
            parsed = true;
            if (message.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM && message.getAttachment() != null) {
                attachment = ChatCustomMsgFactory.INSTANCE.getCustomParse().parse(message.getAttachment().getRaw());
            }
        }
        return attachment;
    }
}
