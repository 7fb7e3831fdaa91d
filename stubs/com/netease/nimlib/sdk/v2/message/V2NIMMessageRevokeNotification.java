/*
 * Stands in for the NetEase IM SDK's V2 notice that a message was taken back (RevokeNotificationImpl
 * is one): which message, by whom, how, with what postscript and extensions.
 */
package com.netease.nimlib.sdk.v2.message;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageRevokeType;

public interface V2NIMMessageRevokeNotification {
    String getCallbackExtension();

    V2NIMMessageRefer getMessageRefer();

    String getPostscript();

    String getRevokeAccountId();

    V2NIMMessageRevokeType getRevokeType();

    String getServerExtension();
}
