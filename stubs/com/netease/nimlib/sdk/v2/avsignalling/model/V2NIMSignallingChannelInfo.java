/*
 * Stands in for the NetEase IM SDK's signalling room: its id, name, type and creator.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public class V2NIMSignallingChannelInfo {
    private final String channelId;
    private final String channelName;
    private final V2NIMSignallingChannelType channelType;
    private final String creatorAccountId;
    private final long createTime;

    public V2NIMSignallingChannelInfo(String channelId, String channelName, V2NIMSignallingChannelType channelType,
            String creatorAccountId, long createTime) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelType = channelType;
        this.creatorAccountId = creatorAccountId;
        this.createTime = createTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public String getCreatorAccountId() {
        return creatorAccountId;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "V2NIMSignallingChannelInfo{channelId='" + channelId + "', channelName='" + channelName + "', type=" + channelType + '}';
    }
}
