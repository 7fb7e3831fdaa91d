/*
 * Stands in for the NetEase IM SDK's parameters of a signalling Cancel invite (built): the room,
 * the invitee, the invite's request id, whether it waits for an offline invitee, and the extension.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

public class V2NIMSignallingCancelInviteParams {
    private final String channelId;
    private final String inviteeAccountId;
    private final String requestId;
    private final boolean offlineEnabled;
    private final String serverExtension;

    private V2NIMSignallingCancelInviteParams(Builder builder) {
        this.channelId = builder.channelId;
        this.inviteeAccountId = builder.inviteeAccountId;
        this.requestId = builder.requestId;
        this.offlineEnabled = builder.offlineEnabled;
        this.serverExtension = builder.serverExtension;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getInviteeAccountId() {
        return inviteeAccountId;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public static final class Builder {
        private final String channelId;
        private final String inviteeAccountId;
        private final String requestId;
        private boolean offlineEnabled = true;
        private String serverExtension;

        public Builder(String channelId, String inviteeAccountId, String requestId) {
            this.channelId = channelId;
            this.inviteeAccountId = inviteeAccountId;
            this.requestId = requestId;
        }

        public Builder offlineEnabled(boolean offlineEnabled) {
            this.offlineEnabled = offlineEnabled;
            return this;
        }

        public Builder serverExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMSignallingCancelInviteParams build() {
            return new V2NIMSignallingCancelInviteParams(this);
        }
    }
}
