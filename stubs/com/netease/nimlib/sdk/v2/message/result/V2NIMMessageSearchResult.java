/*
 * Stands in for the NetEase IM SDK's V2 page of a message search: the hits grouped by conversation
 * (V2NIMMessageSearchItem), their count, and the token of the next page when there is more.
 */
package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;

import java.util.List;

public interface V2NIMMessageSearchResult {
    int getCount();

    List<V2NIMMessageSearchItem> getItems();

    String getNextPageToken();

    boolean hasMore();

    /** One conversation's hits. */
    interface V2NIMMessageSearchItem {
        String getConversationId();

        int getCount();

        List<V2NIMMessage> getMessages();
    }
}
