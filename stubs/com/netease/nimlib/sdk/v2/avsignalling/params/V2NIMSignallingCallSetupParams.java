/*
 * Stands in for the NetEase IM SDK's parameters of a signalling setup (accept an invite and join its room): the room, the caller,
 * the invite's request id and the extension the caller gets.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

public class V2NIMSignallingCallSetupParams {
    private final String channelId;
    private final String callerAccountId;
    private final String requestId;
    private String serverExtension;

    public V2NIMSignallingCallSetupParams(String channelId, String callerAccountId, String requestId) {
        this.channelId = channelId;
        this.callerAccountId = callerAccountId;
        this.requestId = requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCallerAccountId() {
        return callerAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }
}
