/*
 * Stands in for the NetEase IM SDK's V2 history query of one conversation: time range (0: open),
 * anchor message (not itself returned), direction, limit, message types, and whether to ask only
 * the local store or to keep strictly to the server's order.
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.util.List;

/**
 * Plain holder of one history query's settings, with no checks in any setter; a new option asks
 * for up to 50 messages, newest first, with no time bounds, types or anchor set.
 */
public class V2NIMMessageListOption {
    private String conversationId;
    private List<V2NIMMessageType> messageTypes;
    private long beginTime;
    private long endTime;
    private int limit = 50;
    private V2NIMMessage anchorMessage;
    private V2NIMMessageQueryDirection direction = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;
    private boolean strictMode;
    private boolean onlyQueryLocal;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public void setMessageTypes(List<V2NIMMessageType> messageTypes) {
        this.messageTypes = messageTypes;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public V2NIMMessage getAnchorMessage() {
        return anchorMessage;
    }

    public void setAnchorMessage(V2NIMMessage anchorMessage) {
        this.anchorMessage = anchorMessage;
    }

    public V2NIMMessageQueryDirection getDirection() {
        return direction;
    }

    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public void setStrictMode(boolean strictMode) {
        this.strictMode = strictMode;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }

    public void setOnlyQueryLocal(boolean onlyQueryLocal) {
        this.onlyQueryLocal = onlyQueryLocal;
    }
}
