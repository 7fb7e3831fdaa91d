/*
 * Stands in for the NetEase IM SDK's V2 conversation group service (ConversationGroupServiceImpl):
 * creates a group of conversations on the IM server, adds conversations to one, lists the groups,
 * and keeps the listeners of their changes. The stand-in answers a creation with the group alone.
 */
package com.netease.nimlib.sdk.v2.conversation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;

import java.util.List;

public interface V2NIMConversationGroupService {
    void createConversationGroup(String name, String serverExtension, List<String> conversationIds,
                                 V2NIMSuccessCallback<V2NIMConversationGroup> success, V2NIMFailureCallback failure);

    void addConversationsToGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<Void> success,
                                 V2NIMFailureCallback failure);

    void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> success, V2NIMFailureCallback failure);

    void addConversationGroupListener(V2NIMConversationGroupListener listener);

    void removeConversationGroupListener(V2NIMConversationGroupListener listener);
}
