/*
 * Stands in for NetEase's chatroom cloud, part of the in-process IM server: rooms (made by tests
 * and the host example), the clients in each (account, nick, avatar, tags), the messages sent there
 * and the room's queue. It answers a chatroom client's requests (handle) and pushes the room's
 * events to the clients in it, by client id, through the first commit's notification centres.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMember;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomMessage;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMChatroomQueueElement;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;
import com.netease.nimlib.v2.chatroom.notification.QueueNotificationCenter;
import com.netease.nimlib.v2.chatroom.notification.V2NIMChatroomNotificationCenter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms are kept by room id, and each room's members by client id in the order they entered; every
 * public method holds this store's lock. For any command other than enter, the caller must already
 * be a member of roomId, or the request fails before any change is made. Enter checks the token
 * through ImServer and notifies the members already there before adding the newcomer, so the
 * newcomer does not hear of its own entry. A sent message goes to every member except the sender.
 * Offering with a key that is already queued replaces that element but keeps its place in the
 * queue. Polling with an empty key takes the oldest element.
 */
public final class ChatroomStore {
    public static final byte SERVICE_ID = 13;
    public static final int ENTER = 1;
    public static final int EXIT = 2;
    public static final int SEND_MESSAGE = 3;
    public static final int UPDATE_SELF = 4;
    public static final int UPDATE_TAGS = 5;
    public static final int QUEUE_OFFER = 6;
    public static final int QUEUE_POLL = 7;
    public static final int QUEUE_DROP = 8;

    private static final class Member {
        final String accountId;
        String nick;
        String avatar;
        List<String> tags;

        Member(String accountId, String nick, List<String> tags) {
            this.accountId = accountId;
            this.nick = nick;
            this.tags = tags;
        }
    }

    private static final class Room {
        final String name;
        final Map<Integer, Member> members = new LinkedHashMap<>();
        final Map<String, V2NIMChatroomQueueElement> queue = new LinkedHashMap<>();
        final List<V2NIMChatroomMessage> messages = new ArrayList<>();

        Room(String name) {
            this.name = name;
        }
    }

    private final ImServer server;
    private final Map<String, Room> rooms = new HashMap<>();

    ChatroomStore(ImServer server) {
        this.server = server;
    }

    public synchronized void createRoom(String roomId, String name) {
        rooms.put(roomId, new Room(name));
    }

    /** The messages sent in the room, oldest first. */
    public synchronized List<V2NIMChatroomMessage> messages(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? Collections.emptyList() : new ArrayList<>(room.messages);
    }

    /** Answers a chatroom request of the client (in roomId once entered). */
    public synchronized PacketBuffer handle(int clientId, String roomId, BaseRequest2 request) throws ImServer.Failure {
        PacketBuffer body = (PacketBuffer) request.packRequest().values().get(0);
        PacketBuffer answer = new PacketBuffer();
        if (request.getCommandId() == ENTER) {
            return enter(clientId, body);
        }
        Room room = roomId == null ? null : rooms.get(roomId);
        Member self = room == null ? null : room.members.get(clientId);
        if (self == null) throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "not in a chatroom");
        switch (request.getCommandId()) {
            case EXIT:
                room.members.remove(clientId);
                for (int id : room.members.keySet()) V2NIMChatroomNotificationCenter.onChatroomMemberExit(id, self.accountId);
                break;
            case SEND_MESSAGE:
                long now = System.currentTimeMillis();
                V2NIMChatroomMessage message = new V2NIMChatroomMessage(body.get(1), body.get(2));
                message.setRoomId(roomId);
                message.setSenderId(self.accountId);
                message.setCreateTime(now);
                message.setSendingState(V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED);
                room.messages.add(message);
                for (int id : room.members.keySet()) {
                    if (id != clientId) V2NIMChatroomNotificationCenter.onReceiveMessages(id, Collections.singletonList(message));
                }
                answer.put(1, roomId);
                answer.put(2, self.accountId);
                answer.put(3, now);
                break;
            case UPDATE_SELF:
                self.nick = body.get(5);
                self.avatar = body.get(6);
                V2NIMChatroomMember member = member(roomId, self);
                for (int id : room.members.keySet()) V2NIMChatroomNotificationCenter.onChatroomMemberInfoUpdated(id, member);
                break;
            case UPDATE_TAGS:
                self.tags = tags(body.get(1));
                V2NIMChatroomNotificationCenter.onChatroomTagsUpdated(clientId, self.tags);
                break;
            case QUEUE_OFFER:
                V2NIMChatroomQueueElement offered = new V2NIMChatroomQueueElement(body.get(1), body.get(2), self.accountId);
                room.queue.put(offered.getKey(), offered);
                for (int id : room.members.keySet()) QueueNotificationCenter.notifyOffered(id, offered);
                break;
            case QUEUE_POLL:
                String key = body.get(1);
                Iterator<V2NIMChatroomQueueElement> head = room.queue.values().iterator();
                V2NIMChatroomQueueElement polled = key.isEmpty() ? (head.hasNext() ? head.next() : null) : room.queue.get(key);
                if (polled == null) throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such queue element");
                room.queue.remove(polled.getKey());
                for (int id : room.members.keySet()) QueueNotificationCenter.notifyPolled(id, polled);
                answer.put(1, polled.getKey());
                answer.put(2, polled.getValue());
                answer.put(3, polled.getAccountId());
                break;
            case QUEUE_DROP:
                room.queue.clear();
                for (int id : room.members.keySet()) QueueNotificationCenter.notifyDropped(id);
                break;
            default:
                throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "unknown chatroom command");
        }
        return answer;
    }

    private PacketBuffer enter(int clientId, PacketBuffer body) throws ImServer.Failure {
        String roomId = body.get(1);
        String accountId = body.get(2);
        if (!server.hasToken(accountId, body.get(3))) {
            throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_TOKEN, "account or token is wrong");
        }
        Room room = rooms.get(roomId);
        if (room == null) throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such chatroom");
        Member self = new Member(accountId, body.get(4), tags(body.get(5)));
        V2NIMChatroomMember member = member(roomId, self);
        for (int id : room.members.keySet()) V2NIMChatroomNotificationCenter.onChatroomMemberEnter(id, member);
        room.members.put(clientId, self);
        PacketBuffer answer = new PacketBuffer();
        answer.put(1, roomId);
        answer.put(2, room.name);
        answer.put(3, room.members.size());
        return answer;
    }

    private static V2NIMChatroomMember member(String roomId, Member m) {
        return new V2NIMChatroomMember(roomId, m.accountId, V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_NORMAL, m.nick, m.avatar, m.tags);
    }

    private static List<String> tags(String json) {
        List<String> tags = new ArrayList<>();
        if (json.isEmpty()) return tags;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) tags.add(array.getString(i));
        } catch (JSONException e) {
            // not a tag list: no tags
        }
        return tags;
    }
}
