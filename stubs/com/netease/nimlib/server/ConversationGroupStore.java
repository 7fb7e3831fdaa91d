/*
 * The IM server's conversation groups (ImServer holds one): each account's named groups of its P2P
 * conversations, sent to the device tagged as the protocol does (1 id, 2 name, 3 server extension,
 * 4 create time, 5 update time).
 */
package com.netease.nimlib.server;

import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps each account's groups in creation order, each group's members as a set keyed by group id
 * alone, and ids from one counter shared by all accounts; only create, add and list reach a
 * caller's groups, so a group cannot be renamed, deleted or emptied here, unlike NetEase's
 * conversation group service, which also updates and deletes groups and removes conversations from
 * them.
 */
public final class ConversationGroupStore {
    private final ImServer server;
    private final Map<String, Map<String, PacketBuffer>> groups = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private long lastGroupId;

    ConversationGroupStore(ImServer server) {
        this.server = server;
    }

    /** A new, empty group of the caller's. */
    public PacketBuffer create(String caller, String name, String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "createConversationGroup");
            if (name == null || name.isEmpty()) {
                throw server.refuse(caller, "createConversationGroup", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "name is empty");
            }
            long now = System.currentTimeMillis();
            PacketBuffer group = new PacketBuffer();
            group.put(1, String.valueOf(++lastGroupId));
            group.put(2, name);
            if (serverExtension != null) group.put(3, serverExtension);
            group.put(4, now);
            group.put(5, now);
            groups.computeIfAbsent(caller, k -> new LinkedHashMap<>()).put(group.get(1), group);
            members.put(group.get(1), new LinkedHashSet<>());
            server.note(caller, "createConversationGroup " + group.get(1), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return new PacketBuffer(group);
        }
    }

    /** Adds the caller's conversations with targetIds to its group; returns those added (copies). */
    public List<ImServer.Conversation> add(String caller, String groupId, List<String> targetIds) throws ImServer.Failure {
        synchronized (server) {
            String what = "addToConversationGroup " + groupId;
            server.session(caller, what);
            if (!groups.getOrDefault(caller, new HashMap<>()).containsKey(groupId)) {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such group: " + groupId);
            }
            List<ImServer.Conversation> added = new ArrayList<>();
            for (String targetId : targetIds != null ? targetIds : new ArrayList<String>()) {
                ImServer.Conversation conversation = server.conversation(caller, targetId, what);
                if (members.get(groupId).add(targetId)) added.add(conversation.copy());
            }
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return added;
        }
    }

    /** Whether the conversation with targetId is in the group groupId. */
    public boolean inGroup(String groupId, String targetId) {
        synchronized (server) {
            return members.getOrDefault(groupId, new LinkedHashSet<>()).contains(targetId);
        }
    }

    /** The caller's groups, oldest first. */
    public List<PacketBuffer> list(String caller) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "getConversationGroups");
            List<PacketBuffer> list = new ArrayList<>();
            for (PacketBuffer group : groups.getOrDefault(caller, new HashMap<>()).values()) list.add(new PacketBuffer(group));
            return list;
        }
    }
}
