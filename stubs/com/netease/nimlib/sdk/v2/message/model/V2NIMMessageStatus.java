/*
 * Stands in for the NetEase IM SDK's V2 message status: its error code and whether this device sent
 * the message's read receipt.
 */
package com.netease.nimlib.sdk.v2.message.model;

public interface V2NIMMessageStatus {
    int getErrorCode();

    boolean getReadReceiptSent();
}
