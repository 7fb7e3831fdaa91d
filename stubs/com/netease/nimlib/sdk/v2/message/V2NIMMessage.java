/*
 * Stands in for the NetEase IM SDK's V2 message (MessageImpl holds one): who sent it to whom, in
 * which conversation, its ids and time, its type, text and attachment, its extensions and the
 * message and push settings it was sent with.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public interface V2NIMMessage {
    String getSenderId();

    String getReceiverId();

    /** Whether the account logged in sent it. */
    boolean isSelf();

    String getMessageClientId();

    String getMessageServerId();

    V2NIMConversationType getConversationType();

    String getConversationId();

    long getCreateTime();

    V2NIMMessageType getMessageType();

    int getSubType();

    String getText();

    V2NIMMessageAttachment getAttachment();

    String getServerExtension();

    String getCallbackExtension();

    V2NIMMessageSendingState getSendingState();

    V2NIMMessageConfig getMessageConfig();

    V2NIMMessagePushConfig getPushConfig();

    com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus getMessageStatus();

    /** The first message of the thread it replies in; null when not a reply. */
    V2NIMMessageRefer getThreadRoot();

    /** The message it replies to; null when not a reply. */
    V2NIMMessageRefer getThreadReply();
}
