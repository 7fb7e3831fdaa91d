/*
 * Stands in for the NetEase IM SDK's V1 message status record: whether the read receipt was sent,
 * and the error code of the message's sending.
 */
package com.netease.nimlib.session;

public final class SdkMessageStatus {
    private final boolean readReceiptSent;
    private final int errorCode;

    public SdkMessageStatus(boolean readReceiptSent, int errorCode) {
        this.readReceiptSent = readReceiptSent;
        this.errorCode = errorCode;
    }

    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
