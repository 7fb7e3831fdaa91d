/*
 * An immutable holder for one revoke event: the revoked message's reference, the account that
 * revoked it, the revoke type, a postscript and two extension strings. All values are set once in
 * the constructor and only read back through getters.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRevokeNotification;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

public class RevokeNotificationImpl implements V2NIMMessageRevokeNotification {

    /**
     * Held by reference and not copied, so changes to a mutable refer show through here.
     */
    private final V2NIMMessageRefer messageRefer;

    /**
     * Stored exactly as given; null passes through unchanged.
     */
    private final String serverExtension;

    private final String revokeAccountId;

    private final String postscript;

    private final V2NIMMessageRevokeType revokeType;

    private final String callbackExtension;

    public RevokeNotificationImpl(V2NIMMessageRefer messageRefer, String serverExtension, String revokeAccountId, String postscript, V2NIMMessageRevokeType revokeType, String callbackExtension) {
        this.messageRefer = messageRefer;
        this.serverExtension = serverExtension;
        this.revokeAccountId = revokeAccountId;
        this.postscript = postscript;
        this.revokeType = revokeType;
        this.callbackExtension = callbackExtension;
    }

    @Override
    public String getCallbackExtension() {
        return callbackExtension;
    }

    @Override
    public V2NIMMessageRefer getMessageRefer() {
        return messageRefer;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public String getRevokeAccountId() {
        return revokeAccountId;
    }

    @Override
    public V2NIMMessageRevokeType getRevokeType() {
        return revokeType;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * Nests the refer's own toString, so the output's detail depends on the refer implementation.
     */
    @Override
    public String toString() {
        return "V2NIMMessageRevokeNotificationImpl{" +
                "messageRefer=" + messageRefer +
                ", serverExtension='" + serverExtension + '\'' +
                ", revokeAccountId='" + revokeAccountId + '\'' +
                ", postscript='" + postscript + '\'' +
                ", revokeType=" + revokeType +
                ", callbackExtension='" + callbackExtension + '\'' +
                '}';
    }
}
