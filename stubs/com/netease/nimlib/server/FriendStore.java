/*
 * Stands in for the friend part of NetEase's IM cloud (held by ImServer): each account's friends
 * (FriendRecord: alias, extension) and its friend system messages (add applications and their
 * answers, newest first). A device's friend requests arrive through handle (friend service
 * commands 1 add/apply/accept/reject, 2 update, 3 delete, 4 list); tests and the host example play
 * other accounts through session, the same act as command 1. What concerns an account logged in
 * reaches this process's device (Device).
 */
package com.netease.nimlib.server;

import com.netease.nimlib.friend.FriendRecord;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends and friend system messages live in this process's maps; handle needs a logged-in device,
 * while session, delete and update work without any login check. Events reach the one static
 * device only while the owner is online and are not queued for a later login, though the system
 * message itself stays in the owner's list.
 */
public final class FriendStore {
    /** The device of this process: what the server sends about an account's friends. */
    public interface Device {
        void onFriendAdded(String owner, FriendRecord friend);

        void onFriendDeleted(String owner, String accountId, boolean bySelf);

        void onFriendInfoChanged(String owner, FriendRecord friend);

        void onSystemMessage(String owner, SystemMessage message);
    }

    public static volatile Device device;

    /** Session types of command 1. */
    public static final byte ADD = 1, APPLY = 2, ACCEPT = 3, REJECT = 4;

    private final ImServer server;
    private final Map<String, Map<String, FriendRecord>> friends = new HashMap<>();
    private final Map<String, List<SystemMessage>> systemMessages = new HashMap<>();
    private long lastId;
    private long lastTime;

    FriendStore(ImServer server) {
        this.server = server;
    }

    /** A friend request of the device logged in as caller. */
    public Object handle(String caller, byte commandId, Pack pack) throws ImServer.Failure {
        synchronized (server) {
            server.session(caller, "friend " + commandId);
            switch (commandId) {
                case 1:
                    session(caller, (String) pack.get(0), (Byte) pack.get(1), (String) pack.get(2));
                    return null;
                case 2:
                    update(caller, (PacketBuffer) pack.get(0));
                    return null;
                case 3:
                    delete(caller, (String) pack.get(0), (Boolean) pack.get(1));
                    return null;
                case 4:
                    return friends(caller);
                default:
                    throw new IllegalArgumentException("no such friend command: " + commandId);
            }
        }
    }

    /** caller adds target directly (ADD), applies to it (APPLY), or accepts (ACCEPT) or rejects (REJECT) target's application. */
    public void session(String caller, String target, byte type, String extra) throws ImServer.Failure {
        synchronized (server) {
            String what = "friend " + type + " " + target;
            if (!server.exists(caller) || !server.exists(target)) {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
            }
            if (type == ADD) {
                befriend(caller, target);
                send(target, caller, AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, SystemMessageStatus.passed, extra);
            } else if (type == APPLY) {
                send(target, caller, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, SystemMessageStatus.init, extra);
            } else if (type == ACCEPT || type == REJECT) {
                SystemMessage pending = null;
                for (SystemMessage message : systemMessages(caller)) {
                    if (message.getFromAccount().equals(target) && message.getStatus() == SystemMessageStatus.init
                            && ((AddFriendNotify) message.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        pending = message;
                    }
                }
                if (pending == null) {
                    throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no application from " + target);
                }
                pending.setUnread(false);
                if (type == ACCEPT) {
                    pending.setStatus(SystemMessageStatus.passed);
                    befriend(caller, target);
                    send(target, caller, AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND, SystemMessageStatus.passed, extra);
                } else {
                    pending.setStatus(SystemMessageStatus.declined);
                    send(target, caller, AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND, SystemMessageStatus.declined, extra);
                }
            } else {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "no such type: " + type);
            }
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** Ends the friendship on both sides. */
    public void delete(String caller, String target, boolean deleteAlias) throws ImServer.Failure {
        synchronized (server) {
            String what = "delete friend " + target;
            if (table(caller).remove(target) == null) {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a friend: " + target);
            }
            table(target).remove(caller);
            server.note(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            server.tell(device, caller, d -> d.onFriendDeleted(caller, target, true));
            server.tell(device, target, d -> d.onFriendDeleted(target, caller, false));
        }
    }

    /** Sets the alias (tag 8) or extension (tag 10) caller gave its friend (tag 4). */
    public void update(String caller, PacketBuffer changes) throws ImServer.Failure {
        synchronized (server) {
            String target = changes.get(4);
            FriendRecord record = table(caller).get(target);
            if (record == null) {
                throw server.refuse(caller, "update friend " + target, V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a friend: " + target);
            }
            if (changes.has(8)) record.setAlias(changes.get(8));
            if (changes.has(10)) record.setServerExtension(changes.get(10));
            record.setUpdateTime(System.currentTimeMillis());
            server.note(caller, "update friend " + target, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            server.tell(device, caller, d -> d.onFriendInfoChanged(caller, record.copy()));
        }
    }

    /** The account's friends, copies in the order they were made. */
    public List<FriendRecord> friends(String account) {
        synchronized (server) {
            List<FriendRecord> list = new ArrayList<>();
            for (FriendRecord record : table(account).values()) list.add(record.copy());
            return list;
        }
    }

    /** The account's friend system messages themselves, newest first (its device's local table). */
    public List<SystemMessage> systemMessages(String account) {
        synchronized (server) {
            if (account == null) return new ArrayList<>();
            return systemMessages.computeIfAbsent(account, k -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    private Map<String, FriendRecord> table(String account) {
        return friends.computeIfAbsent(account, k -> new LinkedHashMap<>());
    }

    private void befriend(String a, String b) {
        long now = System.currentTimeMillis();
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (table(pair[0]).containsKey(pair[1])) continue;
            FriendRecord record = new FriendRecord(pair[1], now);
            table(pair[0]).put(pair[1], record);
            server.tell(device, pair[0], d -> d.onFriendAdded(pair[0], record.copy()));
        }
    }

    private void send(String owner, String from, AddFriendNotify.Event event, SystemMessageStatus status, String content) {
        SystemMessage message = new SystemMessage();
        message.setMessageId(++lastId);
        message.setMessageServerId(lastId);
        message.setType(SystemMessageType.AddFriend);
        message.setFromAccount(from);
        message.setContent(content);
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        message.setTime(lastTime);
        message.setStatus(status);
        message.setAttachObject(new AddFriendNotify(from, event));
        systemMessages(owner).add(0, message);
        server.tell(device, owner, d -> d.onSystemMessage(owner, message.copy()));
    }
}
