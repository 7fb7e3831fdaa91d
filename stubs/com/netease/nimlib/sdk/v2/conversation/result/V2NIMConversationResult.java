/*
 * Stands in for the NetEase IM SDK's V2 page of conversations (ConversationResultImpl holds one):
 * the conversations, the offset of the next page and whether this was the last.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;

import java.util.List;

public interface V2NIMConversationResult {
    List<V2NIMConversation> getConversationList();

    long getOffset();

    boolean isFinished();
}
