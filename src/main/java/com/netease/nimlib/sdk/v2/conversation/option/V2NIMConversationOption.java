/*
 * Bundles the optional filters for a conversation query: which conversation types to return,
 * whether to keep only unread ones, and which group ids to search. It is a plain mutable bean.
 * Each constructor presets whatever it is not given to null or false, and the setters can change
 * any field afterwards.
 */
package com.netease.nimlib.sdk.v2.conversation.option;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

/**
 * 会话相关查询可选参数
 *
 * 用于控制查询结果过滤条件
 */
public class V2NIMConversationOption {

    /**
     * 会话类型筛选条件列表
     *
     * 限制返回的会话类型，如只查询P2P会话或群会话
     */
    private java.util.List<V2NIMConversationType> conversationTypes;

    /**
     * 是否仅查询有未读数的会话
     *
     * 若为true，只返回有未读消息的会话
     */
    private boolean onlyUnread; // 默认值 false

    /**
     * 会话分组 id 列表
     *
     * 限制只查询指定分组下的会话
     */
    private java.util.List<String> conversationGroupIds; // 默认值 null

    /**
     * Default state matches the field defaults: no type list, unread-only off and no group list.
     */
    public V2NIMConversationOption() {
        this.conversationTypes = null;
        this.onlyUnread = false;
        this.conversationGroupIds = null;
    }

    public java.util.List<String> getConversationGroupIds() {
        return conversationGroupIds;
    }

    public java.util.List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    public boolean isOnlyUnread() {
        return onlyUnread;
    }

    public void setConversationGroupIds(java.util.List<String> conversationGroupIds) {
        this.conversationGroupIds = conversationGroupIds;
    }

    public void setConversationTypes(java.util.List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
    }

    public void setOnlyUnread(boolean onlyUnread) {
        this.onlyUnread = onlyUnread;
    }

    /**
     * Prints all three fields for logging; a list that was never set prints as null.
     */
    @Override
    public String toString() {
        return "V2NIMConversationOption{" +
                "conversationTypes=" + conversationTypes +
                ", onlyUnread=" + onlyUnread +
                ", conversationGroupIds=" + conversationGroupIds +
                '}';
    }

    /**
     * Restricts by type only; unread-only stays false and group ids stay null.
     */
    public V2NIMConversationOption(java.util.List<V2NIMConversationType> conversationTypes) {
        this.conversationGroupIds = null;
        this.onlyUnread = false;
        this.conversationTypes = conversationTypes;
    }

    /**
     * Sets the type list and the unread switch; group ids stay null until setConversationGroupIds
     * is called.
     */
    public V2NIMConversationOption(java.util.List<V2NIMConversationType> conversationTypes, boolean onlyUnread) {
        this.conversationGroupIds = null;
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
    }

    /**
     * Sets all three fields directly; the lists are kept by reference, so edits to the caller's
     * lists reach this option.
     */
    public V2NIMConversationOption(java.util.List<V2NIMConversationType> conversationTypes, boolean onlyUnread, java.util.List<String> conversationGroupIds) {
        this.conversationTypes = conversationTypes;
        this.onlyUnread = onlyUnread;
        this.conversationGroupIds = conversationGroupIds;
    }
}
