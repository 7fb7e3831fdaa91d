/*
 * Describes which conversations to keep: those of the listed types, those in one group id, and
 * optionally none that are muted. Alongside the list it caches a HashSet of the same types, and
 * equals and hashCode use that set. As a result, filters whose type lists differ only in order or
 * repeats compare equal. The list-taking constructors build the set, setConversationTypes clears
 * it, and getConversationTypeSet rebuilds it on demand.
 */
package com.netease.nimlib.sdk.v2.conversation.params;

import android.text.TextUtils;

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
public class V2NIMConversationFilter {

    /**
     * 会话类型筛选条件列表
     *
     * 限制返回的会话类型，如只查询P2P会话或群会话，置空为不限制
     */
    private java.util.List<V2NIMConversationType> conversationTypes; // 默认值 null

    /**
     * 会话分组 id
     *
     * 限制只查询指定分组下的会话
     */
    private String conversationGroupId;

    /**
     * 是否忽略免打扰会话
     */
    private boolean ignoreMuted;

    /**
     * 由会话类型列表生成的缓存集合
     */
    private Set<V2NIMConversationType> conversationTypeSet;


    /**
     * Starts with no condition, so isValid() returns false until a type list, a group id or
     * ignoreMuted is set.
     */
    public V2NIMConversationFilter() {
        this.conversationTypes = null;
        this.conversationGroupId = null;
        this.ignoreMuted = false;
        conversationTypeSet = null;
    }

    /**
     * Compares the muted flag, the group id and the type sets, not the raw lists. For example, a
     * list naming one type twice and a list naming it once both give the same one-element set, so
     * the filters are equal. Calling this may fill the cache through getConversationTypeSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof V2NIMConversationFilter)) {
            return false;
        }
        V2NIMConversationFilter that = (V2NIMConversationFilter) o;
        return ignoreMuted == that.ignoreMuted
                && Objects.equals(conversationGroupId, that.conversationGroupId)
                && Objects.equals(getConversationTypeSet(), that.getConversationTypeSet());
    }

    public String getConversationGroupId() {
        return conversationGroupId;
    }

    /**
     * Rebuilds the cache only when the list has entries and the cached set is null or empty. With
     * a null or empty list, the current set is returned unchanged.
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

    /**
     * Hashes the same three inputs as equals, through the type set, so equal filters get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(conversationGroupId, ignoreMuted, getConversationTypeSet());
    }

    public boolean isIgnoreMuted() {
        return ignoreMuted;
    }

    /**
     * 是否为有效的 Filter
     *
     * 至少设置一项过滤条件才为有效
     *
     * @return 是否有效
     */
    public boolean isValid() {
        // 至少要有一个，才可以按照Filter的条件进行过滤
        return !CollectionUtils.isEmpty(conversationTypes)
                || !TextUtils.isEmpty(conversationGroupId)
                || ignoreMuted;
    }

    public void setConversationGroupId(String conversationGroupId) {
        this.conversationGroupId = conversationGroupId;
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
                ", conversationGroupId='" + conversationGroupId + '\'' +
                ", ignoreMuted=" + ignoreMuted +
                '}';
    }

    /**
     * Builds the set at once from any non-null list, so an empty list yields an empty set rather
     * than null. The group id stays null and the muted flag false.
     */
    public V2NIMConversationFilter(java.util.List<V2NIMConversationType> conversationTypes) {
        this.conversationGroupId = null;
        this.ignoreMuted = false;
        conversationTypeSet = null;
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
    }

    /**
     * Works like the one-list constructor and then sets the group id, overwriting the null
     * assigned first.
     */
    public V2NIMConversationFilter(java.util.List<V2NIMConversationType> conversationTypes, String conversationGroupId) {
        this.conversationGroupId = null;
        this.ignoreMuted = false;
        conversationTypeSet = null;
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
    }

    /**
     * Sets all three conditions. For example, a null type list, a null group id and true still
     * make isValid() return true through the muted flag alone.
     */
    public V2NIMConversationFilter(java.util.List<V2NIMConversationType> conversationTypes, String conversationGroupId, boolean ignoreMuted) {
        this.conversationGroupId = null;
        this.ignoreMuted = false;
        conversationTypeSet = null;
        this.conversationTypes = conversationTypes;
        if (conversationTypes != null) {
            conversationTypeSet = new HashSet<>(conversationTypes);
        }
        this.conversationGroupId = conversationGroupId;
        this.ignoreMuted = ignoreMuted;
    }
}
