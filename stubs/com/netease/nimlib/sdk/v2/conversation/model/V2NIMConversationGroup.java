/*
 * Stands in for the NetEase IM SDK's V2 conversation group (ConversationGroupImpl is one): a named
 * group of an account's conversations.
 */
package com.netease.nimlib.sdk.v2.conversation.model;

public interface V2NIMConversationGroup {
    String getGroupId();

    String getName();

    String getServerExtension();

    long getCreateTime();

    long getUpdateTime();
}
