/* Stands in for the NetEase IM SDK's V2 message list query: which conversation, how many messages. */
package com.netease.nimlib.sdk.v2.message.option;

public class V2NIMMessageListOption {
    private String conversationId;
    private int limit = 50;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
