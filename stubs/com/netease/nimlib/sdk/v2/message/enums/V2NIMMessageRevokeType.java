/*
 * Stands in for the NetEase IM SDK's V2 kind of message revoke (who took the message back).
 */
package com.netease.nimlib.sdk.v2.message.enums;

public enum V2NIMMessageRevokeType {
    V2NIM_MESSAGE_REVOKE_TYPE_UNDEFINED,
    V2NIM_MESSAGE_REVOKE_TYPE_P2P_BOTH
}
