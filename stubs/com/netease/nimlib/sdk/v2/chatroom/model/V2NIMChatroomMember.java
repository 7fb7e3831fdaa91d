/*
 * Stands in for the NetEase IM SDK's V2 chatroom member: room, account, role, nick, avatar, tags.
 */
package com.netease.nimlib.sdk.v2.chatroom.model;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.util.List;

public class V2NIMChatroomMember {
    private final String roomId;
    private final String accountId;
    private final V2NIMChatroomMemberRole memberRole;
    private final String roomNick;
    private final String roomAvatar;
    private final List<String> tags;

    public V2NIMChatroomMember(String roomId, String accountId, V2NIMChatroomMemberRole memberRole, String roomNick, String roomAvatar, List<String> tags) {
        this.roomId = roomId;
        this.accountId = accountId;
        this.memberRole = memberRole;
        this.roomNick = roomNick;
        this.roomAvatar = roomAvatar;
        this.tags = tags;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccountId() {
        return accountId;
    }

    public V2NIMChatroomMemberRole getMemberRole() {
        return memberRole;
    }

    public String getRoomNick() {
        return roomNick;
    }

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "V2NIMChatroomMember{" + roomId + ", " + accountId + ", " + roomNick + "}";
    }
}
