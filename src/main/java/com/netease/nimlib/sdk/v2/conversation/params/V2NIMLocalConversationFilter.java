/*
 * Filters conversations by a type list plus an ignore-muted switch, with no group id. A cached
 * HashSet of the types backs equals and hashCode, so comparisons ignore order and repeats in the
 * list. The list constructors fill the cache, setConversationTypes clears it, and
 * getConversationTypeSet refills it lazily.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * 会话过滤条件
 *
 * 用于按条件过滤会话列表
 */
public class V2NIMLocalConversationFilter {

    /**
     * 会话类型筛选条件列表
     *
     * 限制返回的会话类型，如只查询P2P会话或群会话，置空为不限制
     */
    private java.util.List<V2NIMConversationType> conversationTypes; // 默认值 null

    /**
     * 是否忽略免打扰会话
     */
    private boolean ignoreMuted;

    /**
     * 由会话类型列表生成的缓存集合
     */
    private Set<V2NIMConversationType> conversationTypeSet;


    public V2NIMLocalConversationFilter() {
        this.conversationTypes = null;
        this.ignoreMuted = false;
        conversationTypeSet = null;
    }

    /**
     * Two filters are equal when the muted flags match and the type sets match; reading the sets
     * may build either object's cache.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof V2NIMLocalConversationFilter)) {
            return false;
        }
        V2NIMLocalConversationFilter that = (V2NIMLocalConversationFilter) o;
        return ignoreMuted == that.ignoreMuted
                && Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    /**
     * Refills the cache only if the list has entries and the set is null or empty. Otherwise it
     * returns the set as it stands, which is null after setConversationTypes(null).
     */
    public Set<V2NIMConversationType> getConversationTypeSet() {
        if (CollectionUtils.isNotEmpty(conversationTypes) && CollectionUtils.isEmpty(conversationTypeSet)) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        return conversationTypeSet;
    }

    public java.util.List<V2NIMConversationType> getConversationTypes() {
        return conversationTypes;
    }

    @Override
    public int hashCode() {
        return Objects.hash(ignoreMuted, getConversationTypeSet());
    }

    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    public void setConversationTypes(java.util.List<V2NIMConversationType> conversationTypes) {
        this.conversationTypes = conversationTypes;
        // 类型列表变化后缓存集合需重新生成
        conversationTypeSet = null;
    }

    public void setIgnoreMuted(boolean ignoreMuted) {
        this.ignoreMuted = ignoreMuted;
    }

    @Override
    public String toString() {
        return "V2NIMConversationFilter{" +
                "conversationTypes=" + conversationTypes +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }

    /**
     * Builds the set eagerly from any non-null list; ignoreMuted defaults to false.
     */
    public V2NIMLocalConversationFilter(java.util.List<V2NIMConversationType> conversationTypes) {
        this.ignoreMuted = false;
        conversationTypeSet = null;
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    /**
     * Delegates to the one-list constructor so the cache is built there, then overrides the muted
     * flag.
     */
    public V2NIMLocalConversationFilter(java.util.List<V2NIMConversationType> conversationTypes, boolean ignoreMuted) {
        this(conversationTypes);
        this.ignoreMuted = ignoreMuted;
    }
}
