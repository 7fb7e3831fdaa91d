/*
 * Stands in for the signalling part of NetEase's IM cloud (held by ImServer): audio/video call
 * rooms with their members (each given a non-zero RTC uid, the one it joins the RTC room with) and
 * their invites. A call makes a room, puts the caller in and invites the callee; a call setup
 * accepts an invite and joins its room (the inviter gets ACCEPT, the others JOIN with the new
 * member); accept, cancel, reject, close and control send the event of that name. Events go to
 * each account's device while it is logged in there; every account's events are kept, so tests
 * and the host example can play the far side. Codes of its own: 118301 no such room, 118302 the
 * invite was accepted already, 118304 already in the room, 118307 no such pending invite.
 */
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingMember;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SignallingStore {
    public static final int NO_ROOM = 118301;
    public static final int ACCEPTED_ALREADY = 118302;
    public static final int IN_ROOM_ALREADY = 118304;
    public static final int NO_INVITE = 118307;

    /** The device of this process: the events for the account logged in there. */
    public interface Device {
        void onSignallingEvent(String accountId, V2NIMSignallingEvent event);
    }

    public static volatile Device device;

    private static final class Invite {
        final String inviter;
        final String invitee;
        boolean accepted;

        Invite(String inviter, String invitee) {
            this.inviter = inviter;
            this.invitee = invitee;
        }
    }

    private static final class Room {
        final V2NIMSignallingChannelInfo info;
        final Map<String, V2NIMSignallingMember> members = new LinkedHashMap<>();
        final Map<String, Invite> invites = new HashMap<>();

        Room(V2NIMSignallingChannelInfo info) {
            this.info = info;
        }
    }

    private final ImServer server;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, List<V2NIMSignallingEvent>> events = new HashMap<>();
    private long lastChannel;
    private long lastUid = 10000;

    SignallingStore(ImServer server) {
        this.server = server;
    }

    /** caller makes a room of the type, joins it and invites callee with the request id and extension. */
    public V2NIMSignallingCallResult call(String caller, String callee, String requestId, V2NIMSignallingChannelType type,
            String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling call " + callee;
            if (!server.exists(caller) || !server.exists(callee)) {
                throw server.refuse(caller, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_NOT_EXIST, "no such account");
            }
            String channelId = "channel-" + (++lastChannel);
            Room room = new Room(new V2NIMSignallingChannelInfo(channelId, UUID.randomUUID().toString(), type, caller,
                    System.currentTimeMillis()));
            rooms.put(channelId, room);
            join(room, caller);
            room.invites.put(requestId, new Invite(caller, callee));
            send(callee, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_INVITE, caller, serverExtension, requestId, null);
            server.note(caller, what + " (" + channelId + ")", V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return new V2NIMSignallingCallResult(roomInfo(room), rtcInfo(room, caller), 200);
        }
    }

    /** invitee accepts inviter's invite and joins its room: ACCEPT to the inviter, JOIN to the others. */
    public V2NIMSignallingCallSetupResult callSetup(String invitee, String channelId, String inviter, String requestId,
            String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling call setup " + channelId;
            Room room = room(invitee, channelId, what);
            Invite invite = invite(room, invitee, requestId, what);
            if (room.members.containsKey(invitee)) {
                throw new ImServer.Failure(IN_ROOM_ALREADY, "already in the room");
            }
            invite.accepted = true;
            V2NIMSignallingMember member = join(room, invitee);
            send(inviter, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, invitee, serverExtension, requestId, null);
            toOthers(room, invitee, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_JOIN, null, null, member);
            server.note(invitee, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
            return new V2NIMSignallingCallSetupResult(roomInfo(room), rtcInfo(room, invitee), 200);
        }
    }

    /** invitee accepts inviter's invite without joining (again: ACCEPTED_ALREADY). */
    public void accept(String invitee, String channelId, String inviter, String requestId, String serverExtension)
            throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling accept " + channelId;
            Room room = room(invitee, channelId, what);
            Invite invite = room.invites.get(requestId);
            if (invite != null && invite.accepted && invitee.equals(invite.invitee)) {
                throw new ImServer.Failure(ACCEPTED_ALREADY, "accepted already");
            }
            invite(room, invitee, requestId, what).accepted = true;
            send(inviter, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_ACCEPT, invitee, serverExtension, requestId, null);
            server.note(invitee, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** inviter takes back its invite: CANCEL_INVITE to the invitee. */
    public void cancel(String inviter, String channelId, String invitee, String requestId, String serverExtension)
            throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling cancel " + channelId;
            Room room = room(inviter, channelId, what);
            Invite invite = room.invites.get(requestId);
            if (invite == null || invite.accepted || !inviter.equals(invite.inviter)) {
                throw server.refuse(inviter, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE, "no such invite");
            }
            room.invites.remove(requestId);
            send(invitee, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CANCEL_INVITE, inviter, serverExtension, requestId, null);
            server.note(inviter, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** invitee declines inviter's invite: REJECT to the inviter. */
    public void reject(String invitee, String channelId, String inviter, String requestId, String serverExtension)
            throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling reject " + channelId;
            Room room = room(invitee, channelId, what);
            invite(room, invitee, requestId, what);
            room.invites.remove(requestId);
            send(inviter, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_REJECT, invitee, serverExtension, requestId, null);
            server.note(invitee, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** account closes the room: CLOSE to its other members and to a pending invitee. */
    public void close(String account, String channelId, String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling close " + channelId;
            Room room = room(account, channelId, what);
            rooms.remove(channelId);
            toOthers(room, account, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, serverExtension, null, null);
            for (Invite invite : room.invites.values()) {
                if (!invite.accepted && !invite.invitee.equals(account)) {
                    send(invite.invitee, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CLOSE, account, serverExtension, null, null);
                }
            }
            server.note(account, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** account sends a control to receiver (null: the room's other members). */
    public void control(String account, String channelId, String receiver, String serverExtension) throws ImServer.Failure {
        synchronized (server) {
            String what = "signalling control " + channelId;
            Room room = room(account, channelId, what);
            if (receiver != null) {
                send(receiver, room, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, account, serverExtension, null, null);
            } else {
                toOthers(room, account, V2NIMSignallingEventType.V2NIM_SIGNALLING_EVENT_TYPE_CONTROL, serverExtension, null, null);
            }
            server.note(account, what, V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS);
        }
    }

    /** The events sent to the account so far, oldest first. */
    public List<V2NIMSignallingEvent> events(String accountId) {
        synchronized (server) {
            return new ArrayList<>(events.getOrDefault(accountId, new ArrayList<>()));
        }
    }

    /** Whether the room is open. */
    public boolean isOpen(String channelId) {
        synchronized (server) {
            return rooms.containsKey(channelId);
        }
    }

    private Room room(String account, String channelId, String what) throws ImServer.Failure {
        Room room = channelId == null ? null : rooms.get(channelId);
        if (room == null) {
            server.note(account, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            throw new ImServer.Failure(NO_ROOM, "no such room");
        }
        return room;
    }

    private Invite invite(Room room, String invitee, String requestId, String what) throws ImServer.Failure {
        Invite invite = requestId == null ? null : room.invites.get(requestId);
        if (invite == null || invite.accepted || !invitee.equals(invite.invitee)) {
            server.note(invitee, what, V2NIMErrorCode.V2NIM_ERROR_CODE_ILLEGAL_STATE);
            throw new ImServer.Failure(NO_INVITE, "no such pending invite");
        }
        return invite;
    }

    private V2NIMSignallingMember join(Room room, String account) {
        V2NIMSignallingMember member = new V2NIMSignallingMember(account, ++lastUid, System.currentTimeMillis());
        room.members.put(account, member);
        return member;
    }

    private static V2NIMSignallingRoomInfo roomInfo(Room room) {
        return new V2NIMSignallingRoomInfo(room.info, new ArrayList<>(room.members.values()));
    }

    private static V2NIMSignallingRtcInfo rtcInfo(Room room, String account) {
        return new V2NIMSignallingRtcInfo("rtc-token-" + room.info.getChannelId() + "-" + account, 86400, "");
    }

    private void toOthers(Room room, String account, V2NIMSignallingEventType type, String serverExtension, String requestId,
            V2NIMSignallingMember member) {
        for (String other : room.members.keySet()) {
            if (!other.equals(account)) {
                send(other, room, type, account, serverExtension, requestId, member);
            }
        }
    }

    private void send(String to, Room room, V2NIMSignallingEventType type, String operator, String serverExtension,
            String requestId, V2NIMSignallingMember member) {
        V2NIMSignallingEvent event = new V2NIMSignallingEvent(type, room.info, operator, serverExtension, requestId, member,
                System.currentTimeMillis());
        events.computeIfAbsent(to, k -> new ArrayList<>()).add(event);
        server.tell(device, to, d -> d.onSignallingEvent(to, event));
    }
}
