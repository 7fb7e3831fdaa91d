/*
 * Stands in for the NetEase IM SDK's V2 page of local conversations (LocalConversationResultImpl is
 * one): the page, the offset of the next and whether it was the last.
 */
package com.netease.nimlib.sdk.v2.conversation.result;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;

import java.util.List;

public interface V2NIMLocalConversationResult {
    List<V2NIMLocalConversation> getConversationList();

    long getOffset();

    boolean isFinished();
}
