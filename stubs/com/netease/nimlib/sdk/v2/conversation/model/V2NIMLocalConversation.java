/*
 * Stands in for the NetEase IM SDK's V2 local conversation (LocalConversationImpl is one): a
 * conversation as this device keeps it.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

public interface V2NIMLocalConversation extends V2NIMBaseConversation {
    String getConversationId();

    V2NIMConversationType getType();

    String getName();

    String getAvatar();

    boolean isMute();

    boolean isStickTop();

    String getLocalExtension();

    V2NIMLastMessage getLastMessage();

    int getUnreadCount();

    long getSortOrder();

    long getCreateTime();

    long getUpdateTime();
}
