/*
 * Holds one page of a local conversation query: the list, a paging offset and a finished flag,
 * filled through setters. Its toString is built for logging and trims the list when debug logging
 * is off.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;

import java.util.List;

public class LocalConversationResultImpl implements V2NIMLocalConversationResult {

    private long offset;

    private boolean finished;

    private List<V2NIMLocalConversation> conversationList;

    @Override
    public List<V2NIMLocalConversation> getConversationList() {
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

    public void setConversationList(List<V2NIMLocalConversation> conversationList) {
        this.conversationList = conversationList;
    }

    @Override
    public String toString() {
        String conversationListStr;
        // In debug mode the full list is printed. Otherwise only the conversations that have a
        // non-null last message appear, so conversations without a last message are left out of
        // the log.
        if (LogConfig.isDebug()) {
            conversationListStr = String.valueOf(conversationList);
        } else {
            List<V2NIMLocalConversation> loggableConversationList = CollectionUtils.filter(conversationList, v2Conversation -> v2Conversation.getLastMessage() != null);
            conversationListStr = String.valueOf(loggableConversationList);
        }
        return "V2NIMLocalConversationResultImpl{" +
                "offset=" + offset +
                ", finished=" + finished +
                ", conversationList=" + conversationListStr +
                '}';
    }
}
