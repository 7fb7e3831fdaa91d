/*
 * Stands in for the NetEase IM SDK's parameters of a signalling Reject invite (built): the room,
 * the inviter, the invite's request id, whether it waits for an offline inviter, and the extension.
 */
package com.netease.nimlib.sdk.v2.avsignalling.params;

public class V2NIMSignallingRejectInviteParams {
    private final String channelId;
    private final String inviterAccountId;
    private final String requestId;
    private final boolean offlineEnabled;
    private final String serverExtension;

    private V2NIMSignallingRejectInviteParams(Builder builder) {
        this.channelId = builder.channelId;
        this.inviterAccountId = builder.inviterAccountId;
        this.requestId = builder.requestId;
        this.offlineEnabled = builder.offlineEnabled;
        this.serverExtension = builder.serverExtension;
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

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public String getServerExtension() {
        return serverExtension;
    }

    public static final class Builder {
        private final String channelId;
        private final String inviterAccountId;
        private final String requestId;
        private boolean offlineEnabled = true;
        private String serverExtension;

        public Builder(String channelId, String inviterAccountId, String requestId) {
            this.channelId = channelId;
            this.inviterAccountId = inviterAccountId;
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

        public V2NIMSignallingRejectInviteParams build() {
            return new V2NIMSignallingRejectInviteParams(this);
        }
    }
}
