/*
 * Stands in for the NetEase IM SDK's V2 query of chatroom messages by tag: tags, types, time range,
 * limit and direction.
 */
package com.netease.nimlib.sdk.v2.chatroom.option;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageQueryDirection;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import java.util.List;

public class V2NIMChatroomTagMessageOption {
    private final List<String> tags;
    private final List<V2NIMMessageType> messageTypes;
    private final long beginTime;
    private final long endTime;
    private final int limit;
    private final V2NIMMessageQueryDirection direction;

    public V2NIMChatroomTagMessageOption(List<String> tags, List<V2NIMMessageType> messageTypes, long beginTime, long endTime, int limit, V2NIMMessageQueryDirection direction) {
        this.tags = tags;
        this.messageTypes = messageTypes;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.limit = limit;
        this.direction = direction;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimit() {
        return limit;
    }

    public V2NIMMessageQueryDirection getDirection() {
        return direction;
    }
}
