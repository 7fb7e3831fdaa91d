/*
 * Stands in for the NetEase IM SDK's V2 role of a chatroom member, with its protocol value.
 */
package com.netease.nimlib.sdk.v2.chatroom.enums;

public enum V2NIMChatroomMemberRole {
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL(0),
    V2NIM_CHATROOM_MEMBER_ROLE_CREATOR(1),
    V2NIM_CHATROOM_MEMBER_ROLE_MANAGER(2),
    V2NIM_CHATROOM_MEMBER_ROLE_NORMAL_GUEST(3),
    V2NIM_CHATROOM_MEMBER_ROLE_ANONYMOUS_GUEST(4),
    V2NIM_CHATROOM_MEMBER_ROLE_VIRTUAL(5);

    private final int value;

    V2NIMChatroomMemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
