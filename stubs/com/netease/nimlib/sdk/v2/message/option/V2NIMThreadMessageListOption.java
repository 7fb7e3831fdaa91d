/*
 * Stands in for the NetEase IM SDK's V2 query of a thread's replies: the root message's reference,
 * a time range (0: open), a reply to leave out, how many (default 50) and which way (newest first by default).
 */
package com.netease.nimlib.sdk.v2.message.option;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;

public class V2NIMThreadMessageListOption {
    private V2NIMMessageRefer messageRefer;
    private long beginTime;
    private long endTime;
    private String excludeMessageServerId;
    private int limit = 50;
    private V2NIMMessageQueryDirection direction = V2NIMMessageQueryDirection.V2NIM_QUERY_DIRECTION_DESC;

    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    public void setMessageRefer(V2NIMMessageRefer messageRefer) {
        this.messageRefer = messageRefer;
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

    public String getExcludeMessageServerId() {
        return excludeMessageServerId;
    }

    public void setExcludeMessageServerId(String excludeMessageServerId) {
        this.excludeMessageServerId = excludeMessageServerId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public V2NIMMessageQueryDirection getDirection() {
        return direction;
    }

    public void setDirection(V2NIMMessageQueryDirection direction) {
        this.direction = direction;
    }
}
