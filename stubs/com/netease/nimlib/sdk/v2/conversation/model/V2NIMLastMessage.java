/*
 * Stands in for the NetEase IM SDK's V2 last message of a conversation (LastMessageImpl holds one).
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMLastMessageState;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

public interface V2NIMLastMessage {
    V2NIMLastMessageState getLastMessageState();

    V2NIMMessageRefer getMessageRefer();

    V2NIMMessageType getMessageType();

    int getSubType();

    V2NIMMessageSendingState getSendingState();

    String getText();

    V2NIMMessageAttachment getAttachment();

    String getRevokeAccountId();

    V2NIMMessageRevokeType getRevokeType();

    String getServerExtension();

    String getCallbackExtension();

    String getSenderName();
}
