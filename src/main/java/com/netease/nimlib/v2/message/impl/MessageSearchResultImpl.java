/*
 * Carries a paged message search result: a count, a list of per-conversation hit groups, a token
 * for the next page and a flag for further pages. Each MessageSearchItemImpl pairs a conversation
 * id with its matched messages and a count. The outer result exposes these items as the interface
 * type by re-mapping the list in getItems.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;

import java.util.List;

public class MessageSearchResultImpl implements V2NIMMessageSearchResult {
    private final int count;
    private final List<MessageSearchItemImpl> items;
    private final String nextPageToken;
    private final boolean more;

    /**
     * Builds an empty result with count 0, no items, no page token and no further pages.
     */
    @SuppressWarnings("unused")
    private MessageSearchResultImpl() {
        this(0, null, null, false);
    }

    public MessageSearchResultImpl(int count, List<MessageSearchItemImpl> items, String nextPageToken, boolean more) {
        this.count = count;
        this.items = items;
        this.nextPageToken = nextPageToken;
        this.more = more;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public List<V2NIMMessageSearchItem> getItems() {
        // The transformer returns each item unchanged. The mapping is needed only because Java
        // generics are invariant, so a List<MessageSearchItemImpl> cannot be returned as a
        // List<V2NIMMessageSearchItem>. Every call runs CollectionUtils.map again.
        return CollectionUtils.map(items, new CollectionUtils.Transformer<MessageSearchItemImpl, V2NIMMessageSearchItem>() {
            @Override
            public V2NIMMessageSearchItem transform(MessageSearchItemImpl item) {
                return item;
            }
        });
    }

    @Override
    public String getNextPageToken() {
        return nextPageToken;
    }

    @Override
    public boolean hasMore() {
        return more;
    }

    @Override
    public String toString() {
        // Items are joined one per line so that large results stay readable.
        return "V2NIMMessageSearchResultImpl{" +
                "count=" + count +
                ", items=" + CollectionUtils.join(items, "\n") +
                ", nextPageToken='" + nextPageToken + '\'' +
                '}';
    }

    public static class MessageSearchItemImpl implements V2NIMMessageSearchItem {
        private final String conversationId;
        private final List<V2NIMMessage> messages;
        /**
         * Set by the constructor separately from messages, so nothing here derives it from
         * messages.size().
         */
        private final int count;

        public MessageSearchItemImpl(String conversationId, List<V2NIMMessage> messages, int count) {
            this.conversationId = conversationId;
            this.messages = messages;
            this.count = count;
        }

        @Override
        public String getConversationId() {
            return conversationId;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public List<V2NIMMessage> getMessages() {
            return messages;
        }

        @Override
        public String toString() {
            return "V2NIMMessageSearchItemImpl{" +
                    "conversationId='" + conversationId + '\'' +
                    ", messages=" + messages +
                    ", count=" + count +
                    '}';
        }
    }
}
