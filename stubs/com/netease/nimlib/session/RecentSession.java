/*
 * Stands in for the NetEase IM SDK's (V1) recent session: a conversation as the device stores it,
 * here made from the IM server's conversation of the account logged in. The server keeps P2P
 * conversations only, and no local extension.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.server.ImServer;

public class RecentSession {
    private final ImServer.Conversation conversation;

    public RecentSession(ImServer.Conversation conversation) {
        this.conversation = conversation;
    }

    public String getContactId() {
        return conversation.targetId;
    }

    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    public String getLocalExtension() {
        return null;
    }

    public int getUnreadCount() {
        return conversation.unreadCount;
    }

    public long getSortOrder() {
        return conversation.updateTime;
    }

    public long getCreateTime() {
        return conversation.createTime;
    }

    public long getUpdateTime() {
        return conversation.updateTime;
    }

    /** The client id of the latest message; null without one. */
    public String getRecentMessageId() {
        return conversation.lastMessage == null ? null : conversation.lastMessage.getMessageClientId();
    }
}
