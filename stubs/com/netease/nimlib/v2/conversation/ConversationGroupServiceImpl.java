/*
 * Stands in for the NetEase IM SDK's V2 conversation group service: asks the IM server to create a
 * group, add conversations to one or list them, answers with the first commit's ConversationGroupImpl
 * made from the server's tagged group, and tells the listeners through its
 * ConversationGroupNotificationCenter of the group created and the conversations added.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupListener;
import com.netease.nimlib.sdk.v2.conversation.V2NIMConversationGroupService;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversationGroup;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.conversation.impl.ConversationGroupImpl;
import com.netease.nimlib.v2.notification.ConversationGroupNotificationCenter;
import com.netease.nimlib.v2.service.V2BaseService;

import java.util.List;

public final class ConversationGroupServiceImpl extends V2BaseService implements V2NIMConversationGroupService {
    private static final ConversationGroupServiceImpl instance = new ConversationGroupServiceImpl();

    private ConversationGroupServiceImpl() {
    }

    public static ConversationGroupServiceImpl get() {
        return instance;
    }

    @Override
    public void createConversationGroup(String name, String serverExtension, List<String> conversationIds,
                                        V2NIMSuccessCallback<V2NIMConversationGroup> success, V2NIMFailureCallback failure) {
        try {
            PacketBuffer created = ImServer.get().groups.create(AccountHolder.getAccount(), name, serverExtension);
            ConversationGroupImpl group = ConversationGroupImpl.fromPacket(created);
            transaction().setResult(group).reply();
            ConversationGroupNotificationCenter.notifyGroupCreated(group);
            added(group.getGroupId(), ImServer.get().groups.add(AccountHolder.getAccount(), group.getGroupId(), targets(conversationIds)));
        } catch (ImServer.Failure e) {
            transaction().setError(e.code, e.getMessage()).reply();
        }
    }

    @Override
    public void addConversationsToGroup(String groupId, List<String> conversationIds, V2NIMSuccessCallback<Void> success,
                                        V2NIMFailureCallback failure) {
        try {
            List<ImServer.Conversation> added = ImServer.get().groups.add(AccountHolder.getAccount(), groupId, targets(conversationIds));
            transaction().reply();
            added(groupId, added);
        } catch (ImServer.Failure e) {
            transaction().setError(e.code, e.getMessage()).reply();
        }
    }

    @Override
    public void getConversationGroupList(V2NIMSuccessCallback<List<V2NIMConversationGroup>> success, V2NIMFailureCallback failure) {
        answer(() -> CollectionUtils.transform(ImServer.get().groups.list(AccountHolder.getAccount()), ConversationGroupImpl::fromPacket));
    }

    @Override
    public void addConversationGroupListener(V2NIMConversationGroupListener listener) {
        ConversationGroupNotificationCenter.addListener(listener);
    }

    @Override
    public void removeConversationGroupListener(V2NIMConversationGroupListener listener) {
        ConversationGroupNotificationCenter.removeListener(listener);
    }

    private static List<String> targets(List<String> conversationIds) {
        return CollectionUtils.transform(conversationIds, V2NIMConversationIdUtil::conversationTargetId);
    }

    private static void added(String groupId, List<ImServer.Conversation> conversations) {
        List<V2NIMConversation> added = CollectionUtils.transform(conversations, ConversationServiceImpl::convert);
        ConversationGroupNotificationCenter.notifyConversationsAdded(groupId, added);
    }
}
