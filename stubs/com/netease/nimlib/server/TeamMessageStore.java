/*
 * The IM server's team messages and their read acknowledgements (ImServer holds one). A member's
 * message reaches every other member's device (or waits for its next login); each member's ack of
 * another's message counts once, and the sender's device hears the message's read and unread
 * counts. The sender asks for them (receipts) or for who read and who did not (detail).
 */
package com.netease.nimlib.server;

import android.util.Pair;

import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceiptDetail;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.msg.common.ConversationTypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TeamMessageStore {
    private static final class Sent {
        final MessageImpl message;
        final List<String> others = new ArrayList<>();
        final Set<String> readers = new LinkedHashSet<>();
        String latest;

        Sent(MessageImpl message) {
            this.message = message;
        }

        TeamMsgAckInfo info() {
            return new TeamMsgAckInfo(message.getConversationTypeV1(), message.getSessionId(), message.getServerIdV1(),
                    message.getMessageClientId(), readers.size(), others.size() - readers.size(), latest);
        }
    }

    private final ImServer server;
    private final Map<String, Sent> sent = new HashMap<>();

    TeamMessageStore(ImServer server) {
        this.server = server;
    }

    /** senderId (a member) sends message to teamId; returns it as the server keeps it. */
    public MessageImpl send(String senderId, String teamId, MessageImpl message) throws ImServer.Failure {
        synchronized (server) {
            boolean superTeam = server.teams.get(senderId, teamId).getTeamType() == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
            MessageImpl kept = message.copy();
            kept.setSenderId(senderId);
            kept.setReceiverId(teamId);
            kept.setConversationType(superTeam ? V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM : V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
            kept.setConversationTargetId(teamId);
            server.stamp(kept);
            Sent entry = new Sent(kept);
            for (V2NIMTeamMember member : server.teams.members(senderId, teamId, null)) {
                if (!member.getAccountId().equals(senderId)) entry.others.add(member.getAccountId());
            }
            sent.put(key(teamId, kept.getServerIdV1()), entry);
            for (String account : entry.others) server.toDevice(account, kept.copy());
            server.note(senderId, "team message to " + teamId, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return kept.copy();
        }
    }

    /** A device's acks: the caller, logged in there, acks other members' messages. */
    public Set<String> ackOwn(String caller, List<Pair<String, Long>> items) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "team ack");
            return ack(caller, items);
        }
    }

    /** reader acks other members' messages (team id, server id), as NetEase's server API or a device sends it; returns the client ids of the messages it has acked. */
    public Set<String> ack(String reader, List<Pair<String, Long>> items) throws ImServer.Failure {
        synchronized (server) {
            List<Sent> entries = new ArrayList<>();
            for (Pair<String, Long> item : items) {
                Sent entry = sent.get(key(item.first, item.second));
                if (entry == null || !entry.others.contains(reader)) {
                    throw server.refuse(reader, "team ack", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such message to " + reader);
                }
                entries.add(entry);
            }
            Set<String> acked = new HashSet<>();
            Map<String, List<TeamMsgAckInfo>> toSenders = new LinkedHashMap<>();
            for (Sent entry : entries) {
                acked.add(entry.message.getMessageClientId());
                if (!entry.readers.add(reader)) {
                    continue;
                }
                entry.latest = reader;
                toSenders.computeIfAbsent(entry.message.getSenderId(), k -> new ArrayList<>()).add(entry.info());
            }
            for (Map.Entry<String, List<TeamMsgAckInfo>> e : toSenders.entrySet()) {
                ImServer.Client sender = server.sessions.get(e.getKey());
                if (sender != null) sender.onTeamMessageReceipts(e.getValue());
            }
            server.note(reader, "team ack " + items.size(), V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return acked;
        }
    }

    /** The read state of caller's own messages (team id, server id). */
    public List<TeamMsgAckInfo> receipts(String caller, List<Pair<String, Long>> items) throws ImServer.Failure {
        synchronized (server) {
            List<TeamMsgAckInfo> infos = new ArrayList<>();
            for (Pair<String, Long> item : items) infos.add(own(caller, item.first, item.second).info());
            return infos;
        }
    }

    /** Who read caller's message and who did not yet, of all its other members or of accounts. */
    public V2NIMTeamMessageReadReceiptDetail detail(String caller, String teamId, long serverId, Set<String> accounts) throws ImServer.Failure {
        synchronized (server) {
            Sent entry = own(caller, teamId, serverId);
            List<String> read = new ArrayList<>();
            List<String> unread = new ArrayList<>();
            for (String account : entry.others) {
                if (accounts == null || accounts.contains(account)) (entry.readers.contains(account) ? read : unread).add(account);
            }
            return new V2NIMTeamMessageReadReceiptDetail(ConversationTypeConverter.convert(entry.info()), read, unread);
        }
    }

    private Sent own(String caller, String teamId, long serverId) throws ImServer.Failure {
        Sent entry = sent.get(key(teamId, serverId));
        if (entry == null || !entry.message.getSenderId().equals(caller)) {
            throw server.refuse(caller, "team receipts", V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such message of " + caller);
        }
        return entry;
    }

    /** The team messages account sent or was sent, copies. */
    List<MessageImpl> seenBy(String account) {
        List<MessageImpl> list = new ArrayList<>();
        for (Sent entry : sent.values()) {
            if (entry.message.getSenderId().equals(account) || entry.others.contains(account)) list.add(entry.message.copy());
        }
        return list;
    }

    private static String key(String teamId, long serverId) {
        return teamId + "|" + serverId;
    }
}
