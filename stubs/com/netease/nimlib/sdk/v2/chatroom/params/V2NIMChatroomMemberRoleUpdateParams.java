/*
 * Stands in for the NetEase IM SDK's V2 change of a chatroom member's role and level.
 */
package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

public class V2NIMChatroomMemberRoleUpdateParams {
    private final V2NIMChatroomMemberRole memberRole;
    private final Integer memberLevel;
    private final String notificationExtension;

    public V2NIMChatroomMemberRoleUpdateParams(V2NIMChatroomMemberRole memberRole, Integer memberLevel, String notificationExtension) {
        this.memberRole = memberRole;
        this.memberLevel = memberLevel;
        this.notificationExtension = notificationExtension;
    }

    public V2NIMChatroomMemberRole getMemberRole() {
        return memberRole;
    }

    public Integer getMemberLevel() {
        return memberLevel;
    }

    public String getNotificationExtension() {
        return notificationExtension;
    }
}
