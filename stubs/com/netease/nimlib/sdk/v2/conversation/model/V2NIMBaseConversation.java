/*
 * Stands in for the NetEase IM SDK's V2 base conversation, what the cloud conversation
 * (V2NIMConversation) and the local one (V2NIMLocalConversation) have in common: here their id and
 * type.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

public interface V2NIMBaseConversation {
    String getConversationId();

    V2NIMConversationType getType();
}
