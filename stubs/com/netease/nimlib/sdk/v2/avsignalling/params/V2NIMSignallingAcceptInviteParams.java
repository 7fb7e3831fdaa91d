/*
 * Stands in for the NetEase IM SDK's parameters of a signalling accept (of an invite whose room the invitee is in): the room, the inviter,
 * the invite's request id and the extension the inviter gets.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

public class V2NIMSignallingAcceptInviteParams {
    private final String channelId;
    private final String inviterAccountId;
    private final String requestId;
    private String serverExtension;

    public V2NIMSignallingAcceptInviteParams(String channelId, String inviterAccountId, String requestId) {
        this.channelId = channelId;
        this.inviterAccountId = inviterAccountId;
        this.requestId = requestId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getInviterAccountId() {
        return inviterAccountId;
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
