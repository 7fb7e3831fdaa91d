/*
 * Holds the criteria for a keyword message search across conversations: the keyword, a time
 * window, a conversation limit, a per-conversation message limit and a sort order. It also holds
 * filters by peer accounts, teams, senders, message types and subtypes. The builder requires the
 * keyword and makes everything else optional. build() hands all eleven values to the private
 * constructor, whose final fields are then only read through getters, and the lists are kept by
 * reference.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSortOrder;

import java.util.List;

/**
 * 消息检索参数
 */
public class V2NIMMessageSearchParams {

    /**
     * Sort order used as the builder's default, and returned by getSortOrder() whenever the stored
     * order is null.
     */
    private static final V2NIMSortOrder DEFAULT_SORT_ORDER = V2NIMSortOrder.V2NIM_SORT_ORDER_DESC;
    /**
     * Serves as the default for messageLimit in both the builder and the private default
     * constructor, while conversationLimit defaults to 0.
     */
    private static final int DEFAULT_CONVERSATION_LIMIT = 10;

    /**
     * 查询串
     */
    private final String keyword;

    /**
     * 开始时间
     */
    private final long beginTime;

    /**
     * 结束时间
     */
    private final long endTime;

    /**
     * 会话数量的上限
     */
    private final int conversationLimit;

    /**
     * 每个会话下消息数量的上限
     */
    private final int messageLimit;

    /**
     * 排序规则，默认降序
     */
    private final V2NIMSortOrder sortOrder;

    /**
     * P2P会话对象帐号列表
     */
    private final List<String> p2pAccountIds;

    /**
     * 群组ID列表
     */
    private final List<String> teamIds;

    /**
     * 发送者帐号列表
     */
    private final List<String> senderAccountIds;

    /**
     * 搜索消息类型
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * 搜索子类型列表
     */
    private final List<Integer> messageSubtypes;

    public long getBeginTime() {
        return beginTime;
    }

    public int getConversationLimit() {
        return conversationLimit;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMessageLimit() {
        return messageLimit;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public List<String> getP2pAccountIds() {
        return p2pAccountIds;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    public V2NIMSortOrder getSortOrder() {
        // The only getter with a fallback. A null order, for example from withSortOrder(null), is
        // stored as null and printed as null by toString, but is returned here as descending.
        return sortOrder == null ? DEFAULT_SORT_ORDER : sortOrder;
    }

    public List<String> getTeamIds() {
        return teamIds;
    }

    @Override
    public String toString() {
        return "V2NIMMessageSearchParams{" +
                "keyword='" + keyword + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", conversationLimit=" + conversationLimit +
                ", messageLimit=" + messageLimit +
                ", sortOrder=" + sortOrder +
                ", p2pAccountIds=" + p2pAccountIds +
                ", teamIds=" + teamIds +
                ", senderAccountIds=" + senderAccountIds +
                ", messageTypes=" + messageTypes +
                ", messageSubtypes=" + messageSubtypes +
                '}';
    }

    /**
     * Private default with an empty keyword, zero times, conversationLimit 0, messageLimit 10, a
     * descending order and no filters.
     */
    private V2NIMMessageSearchParams() {
        this(
                "",
                0,
                0,
                0,
                DEFAULT_CONVERSATION_LIMIT,
                DEFAULT_SORT_ORDER,
                null,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Stores every value unchanged, including a null sortOrder, because the null fallback is
     * applied only in the getter.
     */
    private V2NIMMessageSearchParams(String keyword, long beginTime, long endTime, int conversationLimit, int messageLimit, V2NIMSortOrder sortOrder, List<String> p2pAccountIds, List<String> teamIds, List<String> senderAccountIds, List<V2NIMMessageType> messageTypes, List<Integer> messageSubtypes) {
        this.keyword = keyword;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.conversationLimit = conversationLimit;
        this.messageLimit = messageLimit;
        this.sortOrder = sortOrder;
        this.p2pAccountIds = p2pAccountIds;
        this.teamIds = teamIds;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
    }


    /**
     * The keyword is final and fixed by builder(keyword), and every other field has a default that
     * the setters can override.
     */
    public static final class V2NIMMessageSearchParamsBuilder {
        private final String keyword;
        private long beginTime = 0L;
        private long endTime = 0L;
        /**
         * A default of 0 that is passed through unchanged; this class does not interpret it.
         */
        private int conversationLimit = 0;
        private int messageLimit = DEFAULT_CONVERSATION_LIMIT;
        private V2NIMSortOrder sortOrder = DEFAULT_SORT_ORDER;
        private List<String> p2pAccountIds;
        private List<String> teamIds;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;

        private V2NIMMessageSearchParamsBuilder(String keyword) {
            this.keyword = keyword;
        }

        /**
         * The only way to start a build. A null keyword is accepted and passed through as null.
         */
        public static V2NIMMessageSearchParamsBuilder builder(String keyword) {
            return new V2NIMMessageSearchParamsBuilder(keyword);
        }

        /**
         * Each call makes a new object from the current values, and repeated builds share the same
         * list references.
         */
        public V2NIMMessageSearchParams build() {
            return new V2NIMMessageSearchParams(
                    keyword,
                    beginTime,
                    endTime,
                    conversationLimit,
                    messageLimit,
                    sortOrder,
                    p2pAccountIds,
                    teamIds,
                    senderAccountIds,
                    messageTypes,
                    messageSubtypes
            );
        }

        /**
         * Stored as given, with no check on the order of beginTime and endTime; for example, begin
         * 2000 with end 1000 is kept as is.
         */
        public V2NIMMessageSearchParamsBuilder withBeginTime(long beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withConversationLimit(int conversationLimit) {
            this.conversationLimit = conversationLimit;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageLimit(int messageLimit) {
            this.messageLimit = messageLimit;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withP2pAccountIds(List<String> p2pAccountIds) {
            this.p2pAccountIds = p2pAccountIds;
            return this;
        }

        public V2NIMMessageSearchParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }

        /**
         * Null is accepted here and turned into descending only when getSortOrder() reads it.
         */
        public V2NIMMessageSearchParamsBuilder withSortOrder(V2NIMSortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * The list is kept by reference, so changing it after build() also changes the built
         * params.
         */
        public V2NIMMessageSearchParamsBuilder withTeamIds(List<String> teamIds) {
            this.teamIds = teamIds;
            return this;
        }
    }
}
