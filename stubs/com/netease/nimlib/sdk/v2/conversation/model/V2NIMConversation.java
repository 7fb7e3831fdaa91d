/*
 * Stands in for the NetEase IM SDK's V2 (cloud) conversation: its id and type, the name and avatar
 * shown, the mute and stick-top flags, the last message, the unread count and its times.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

public interface V2NIMConversation extends V2NIMBaseConversation {
    String getConversationId();

    V2NIMConversationType getType();

    String getName();

    String getAvatar();

    boolean isMute();

    boolean isStickTop();

    V2NIMLastMessage getLastMessage();

    int getUnreadCount();

    long getCreateTime();

    long getUpdateTime();

    String getServerExtension();
}
