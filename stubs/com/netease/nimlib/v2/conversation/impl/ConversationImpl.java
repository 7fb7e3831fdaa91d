/*
 * Stands in for the NetEase IM SDK's V2 (cloud) conversation: a snapshot that
 * ConversationServiceImpl builds from the IM server's record, with the name and avatar of the
 * target's profile when the device has it and the last message as a LastMessageImpl, and its server extension.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;

public class ConversationImpl implements V2NIMConversation {
    private final String conversationId;
    private final V2NIMConversationType type;
    private final String name;
    private final String avatar;
    private final boolean mute;
    private final boolean stickTop;
    private final V2NIMLastMessage lastMessage;
    private final int unreadCount;
    private final long createTime;
    private final long updateTime;
    private String serverExtension;

    public ConversationImpl(String conversationId, V2NIMConversationType type, String name, String avatar, boolean mute,
                            boolean stickTop, V2NIMLastMessage lastMessage, int unreadCount, long createTime, long updateTime) {
        this.conversationId = conversationId;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
        this.mute = mute;
        this.stickTop = stickTop;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /** The owner's own extension of the conversation, kept on the server. */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public String getConversationId() {
        return conversationId;
    }

    @Override
    public V2NIMConversationType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public boolean isStickTop() {
        return stickTop;
    }

    @Override
    public V2NIMLastMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "V2NIMConversation{conversationId='" + conversationId + "', unreadCount=" + unreadCount + ", stickTop=" + stickTop
                + ", mute=" + mute + ", lastMessage=" + lastMessage + '}';
    }
}
