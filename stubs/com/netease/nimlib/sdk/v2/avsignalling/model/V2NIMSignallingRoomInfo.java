/*
 * Stands in for the NetEase IM SDK's signalling room with its members.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import java.util.List;

public class V2NIMSignallingRoomInfo {
    private final V2NIMSignallingChannelInfo channelInfo;
    private final List<V2NIMSignallingMember> members;

    public V2NIMSignallingRoomInfo(V2NIMSignallingChannelInfo channelInfo, List<V2NIMSignallingMember> members) {
        this.channelInfo = channelInfo;
        this.members = members;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public List<V2NIMSignallingMember> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "V2NIMSignallingRoomInfo{" + channelInfo + ", members=" + members + '}';
    }
}
