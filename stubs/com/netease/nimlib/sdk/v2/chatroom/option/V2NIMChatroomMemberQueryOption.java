/*
 * Stands in for the NetEase IM SDK's V2 chatroom member query: roles, filters, page token, limit.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.util.List;

public class V2NIMChatroomMemberQueryOption {
    private final List<V2NIMChatroomMemberRole> memberRoles;
    private final boolean onlyBlocked;
    private final boolean onlyChatBanned;
    private final boolean onlyOnline;
    private final String pageToken;
    private final int limit;

    public V2NIMChatroomMemberQueryOption(List<V2NIMChatroomMemberRole> memberRoles, boolean onlyBlocked, boolean onlyChatBanned, boolean onlyOnline, String pageToken, int limit) {
        this.memberRoles = memberRoles;
        this.onlyBlocked = onlyBlocked;
        this.onlyChatBanned = onlyChatBanned;
        this.onlyOnline = onlyOnline;
        this.pageToken = pageToken;
        this.limit = limit;
    }

    public List<V2NIMChatroomMemberRole> getMemberRoles() {
        return memberRoles;
    }

    public boolean isOnlyBlocked() {
        return onlyBlocked;
    }

    public boolean isOnlyChatBanned() {
        return onlyChatBanned;
    }

    public boolean isOnlyOnline() {
        return onlyOnline;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getLimit() {
        return limit;
    }
}
