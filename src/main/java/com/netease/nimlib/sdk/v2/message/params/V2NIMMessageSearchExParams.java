/*
 * Holds the criteria for a message search: conversation, keywords and how they match, senders,
 * message types and subtypes, a time window given as a start plus a period, a page size and a
 * paging token. The builder starts with OR matching and a limit of 20, with every other field
 * unset. build() passes all ten values to the private constructor, and the built object only
 * stores and returns them. The lists are kept by reference, so changes a caller makes to a list
 * after build() show through the getters.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;

import java.util.List;

/**
 * 消息搜索参数
 */
public class V2NIMMessageSearchExParams {

    /**
     * Limit used when the builder's withLimit is not called.
     */
    public static final int LIMIT_DEFAULT = 20;

    /**
     * Public upper bound for limit that this class does not enforce: withLimit(500) is stored as
     * 500.
     */
    public static final int LIMIT_MAX = 100;

    /**
     * 搜索会话ID
     */
    private final String conversationId;

    /**
     * 关键字列表
     */
    private final List<String> keywordList;

    /**
     * 关键字匹配方式
     */
    private final V2NIMSearchKeywordMathType keywordMatchType;

    /**
     * 发送人账号列表
     */
    private final List<String> senderAccountIds;

    /**
     * 消息类型列表
     */
    private final List<V2NIMMessageType> messageTypes;

    /**
     * 消息子类型列表
     */
    private final List<Integer> messageSubtypes;

    /**
     * 搜索开始时间戳
     */
    private final long searchStartTime;

    /**
     * 搜索时间段
     */
    private final long searchTimePeriod;

    /**
     * 本次查询的消息数量上限
     */
    private final int limit;

    /**
     * 翻页标记
     */
    private final String pageToken;

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    public int getLimit() {
        return limit;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public String getPageToken() {
        return pageToken;
    }

    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchTimePeriod() {
        return searchTimePeriod;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    @Override
    public String toString() {
        return "V2NIMMessageSearchExParams{" +
                "conversationId='" + conversationId + '\'' +
                ", keywordList=" + keywordList +
                ", keywordMatchType=" + keywordMatchType +
                ", senderAccountIds=" + senderAccountIds +
                ", messageTypes=" + messageTypes +
                ", messageSubtypes=" + messageSubtypes +
                ", searchStartTime=" + searchStartTime +
                ", searchTimePeriod=" + searchTimePeriod +
                ", limit=" + limit +
                ", pageToken='" + pageToken + '\'' +
                '}';
    }

    /**
     * Private default that matches a fresh builder: null criteria, OR matching, zero times, limit
     * 20 and no page token.
     */
    private V2NIMMessageSearchExParams() {
        this(
                null,
                null,
                V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR,
                null,
                null,
                null,
                0,
                0,
                LIMIT_DEFAULT,
                null
        );
    }

    /**
     * Assigns every argument without copying or validating it, so null lists and a null match type
     * stay null.
     */
    private V2NIMMessageSearchExParams(String conversationId, List<String> keywordList, V2NIMSearchKeywordMathType keywordMatchType, List<String> senderAccountIds, List<V2NIMMessageType> messageTypes, List<Integer> messageSubtypes, long searchStartTime, long searchTimePeriod, int limit, String pageToken) {
        this.conversationId = conversationId;
        this.keywordList = keywordList;
        this.keywordMatchType = keywordMatchType;
        this.senderAccountIds = senderAccountIds;
        this.messageTypes = messageTypes;
        this.messageSubtypes = messageSubtypes;
        this.searchStartTime = searchStartTime;
        this.searchTimePeriod = searchTimePeriod;
        this.limit = limit;
        this.pageToken = pageToken;
    }


    /**
     * A mutable, unsynchronized builder whose setters return this for chaining. build() may be
     * called repeatedly, and every result shares the same list references.
     */
    public static final class V2NIMMessageSearchExParamsBuilder {
        private String conversationId;
        private List<String> keywordList;
        /**
         * Defaults to OR matching. withKeywordMatchType(null) replaces it with null, which is
         * stored and returned as null, since no fallback exists here.
         */
        private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
        private List<String> senderAccountIds;
        private List<V2NIMMessageType> messageTypes;
        private List<Integer> messageSubtypes;
        private long searchStartTime;
        private long searchTimePeriod;
        private int limit = LIMIT_DEFAULT;
        private String pageToken;

        private V2NIMMessageSearchExParamsBuilder() {
        }

        public static V2NIMMessageSearchExParamsBuilder builder() {
            return new V2NIMMessageSearchExParamsBuilder();
        }

        /**
         * Copies the scalar values at call time, so later setter calls don't change params already
         * built, although the contents of shared lists still can change.
         */
        public V2NIMMessageSearchExParams build() {
            return new V2NIMMessageSearchExParams(
                    conversationId,
                    keywordList,
                    keywordMatchType,
                    senderAccountIds,
                    messageTypes,
                    messageSubtypes,
                    searchStartTime,
                    searchTimePeriod,
                    limit,
                    pageToken
            );
        }

        public V2NIMMessageSearchExParamsBuilder withConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordList(List<String> keywordList) {
            this.keywordList = keywordList;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordMatchType(V2NIMSearchKeywordMathType keywordMatchType) {
            this.keywordMatchType = keywordMatchType;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            this.messageSubtypes = messageSubtypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            this.messageTypes = messageTypes;
            return this;
        }

        /**
         * Stored as given; this builder never creates or inspects a token itself.
         */
        public V2NIMMessageSearchExParamsBuilder withPageToken(String pageToken) {
            this.pageToken = pageToken;
            return this;
        }

        /**
         * Start and period are stored separately, both defaulting to 0. For example, start 1000
         * with period 500 keeps those two numbers, and no end time is computed here.
         */
        public V2NIMMessageSearchExParamsBuilder withSearchStartTime(long searchStartTime) {
            this.searchStartTime = searchStartTime;
            return this;
        }

        /**
         * Kept as given next to searchStartTime; zero or negative values are not rejected.
         */
        public V2NIMMessageSearchExParamsBuilder withSearchTimePeriod(long searchTimePeriod) {
            this.searchTimePeriod = searchTimePeriod;
            return this;
        }

        /**
         * The list is kept by reference, not copied, as are the other list arguments.
         */
        public V2NIMMessageSearchExParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            this.senderAccountIds = senderAccountIds;
            return this;
        }
    }
}
