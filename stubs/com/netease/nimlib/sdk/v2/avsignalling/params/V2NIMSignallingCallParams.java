/*
 * Stands in for the NetEase IM SDK's parameters of a signalling call (make a room, join it, invite
 * the callee): the callee, the invite's request id, the room type, the extension the invitee gets,
 * the push settings and the RTC request for a fast join.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

import com.netease.nimlib.sdk.v2.avsignalling.config.V2NIMSignallingPushConfig;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;

public class V2NIMSignallingCallParams {
    private final String calleeAccountId;
    private final String requestId;
    private final V2NIMSignallingChannelType channelType;
    private String serverExtension;
    private V2NIMSignallingPushConfig pushConfig;
    private String rtcParams;

    public V2NIMSignallingCallParams(String calleeAccountId, String requestId, V2NIMSignallingChannelType channelType) {
        this.calleeAccountId = calleeAccountId;
        this.requestId = requestId;
        this.channelType = channelType;
    }

    public String getCalleeAccountId() {
        return calleeAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public V2NIMSignallingChannelType getChannelType() {
        return channelType;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public V2NIMSignallingPushConfig getPushConfig() {
        return pushConfig;
    }

    public void setPushConfig(V2NIMSignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public String getRtcParams() {
        return rtcParams;
    }

    public void setRtcParams(String rtcParams) {
        this.rtcParams = rtcParams;
    }
}
