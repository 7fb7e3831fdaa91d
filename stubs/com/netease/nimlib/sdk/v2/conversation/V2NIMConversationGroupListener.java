/*
 * Stands in for the NetEase IM SDK's V2 conversation group listener (ConversationGroupNotificationCenter
 * calls it on the main thread).
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.List;

public interface V2NIMConversationGroupListener {
    void onConversationGroupCreated(V2NIMConversationGroup conversationGroup);

    void onConversationGroupDeleted(String groupId);

    void onConversationGroupChanged(V2NIMConversationGroup conversationGroup);

    void onConversationsAddedToGroup(String groupId, List<V2NIMConversation> conversations);

    void onConversationsRemovedFromGroup(String groupId, List<String> conversationIds);
}
