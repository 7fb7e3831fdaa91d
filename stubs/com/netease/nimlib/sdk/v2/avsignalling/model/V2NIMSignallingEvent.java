/*
 * Stands in for the NetEase IM SDK's signalling event: its type, room, who did it, the extension
 * sent with it, the invite's request id and, for a join, the member.
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingEventType;

public class V2NIMSignallingEvent {
    private final V2NIMSignallingEventType eventType;
    private final V2NIMSignallingChannelInfo channelInfo;
    private final String operatorAccountId;
    private final String serverExtension;
    private final String requestId;
    private final V2NIMSignallingMember member;
    private final long time;

    public V2NIMSignallingEvent(V2NIMSignallingEventType eventType, V2NIMSignallingChannelInfo channelInfo,
            String operatorAccountId, String serverExtension, String requestId, V2NIMSignallingMember member, long time) {
        this.eventType = eventType;
        this.channelInfo = channelInfo;
        this.operatorAccountId = operatorAccountId;
        this.serverExtension = serverExtension;
        this.requestId = requestId;
        this.member = member;
        this.time = time;
    }

    public V2NIMSignallingEventType getEventType() {
        return eventType;
    }

    public V2NIMSignallingChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public String getRequestId() {
        return requestId;
    }

    public V2NIMSignallingMember getMember() {
        return member;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "V2NIMSignallingEvent{" + eventType + ", " + channelInfo + ", operator=" + operatorAccountId
                + ", serverExtension=" + serverExtension + ", requestId=" + requestId + ", member=" + member + '}';
    }
}
