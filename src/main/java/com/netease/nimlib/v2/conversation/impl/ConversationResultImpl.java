/*
 * Holds one page of a conversation query: the conversation list, a paging offset and a finished
 * flag, all set through setters. Its toString is built for logging and trims the list when debug
 * logging is off.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;

import java.util.List;

public class ConversationResultImpl implements V2NIMConversationResult {

    private long offset;

    private boolean finished;

    private List<V2NIMConversation> conversationList;

    @Override
    public List<V2NIMConversation> getConversationList() {
        return conversationList;
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setConversationList(List<V2NIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public String toString() {
        String conversationListStr;
        // In debug mode the whole list is printed. Otherwise only the conversations whose last
        // message is non-null are included, so entries without a last message are left out of the
        // log.
        if (LogConfig.isDebug()) {
            conversationListStr = String.valueOf(conversationList);
        } else {
            List<V2NIMConversation> loggableConversations = CollectionUtils.filter(conversationList, v2Conversation -> v2Conversation.getLastMessage() != null);
            conversationListStr = String.valueOf(loggableConversations);
        }
        return "V2NIMConversationResultImpl{" +
                "offset=" + offset +
                ", finished=" + finished +
                ", conversationList=" + conversationListStr +
                '}';
    }
}
