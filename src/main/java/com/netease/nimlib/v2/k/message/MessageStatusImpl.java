/*
 * Holds a message's delivery status, an error code and whether a read receipt was sent, and builds
 * it from the legacy SdkMessageStatus. The error code starts as the success code until set.
 */
package com.netease.nimlib.v2.k.message;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.model.V2NIMMessageStatus;
import com.netease.nimlib.session.SdkMessageStatus;

import java.io.Serializable;

public class MessageStatusImpl implements V2NIMMessageStatus, Serializable {

    /**
     * Same value as the default errorCode, exposed so callers can test for success.
     */
    public static final int SUCCESS_CODE = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();

    private int errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_SUCCESS.getCode();

    private boolean readReceiptSent;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean getReadReceiptSent() {
        return readReceiptSent;
    }

    @Override
    public String toString() {
        return "V2NIMMessageStatus{" +
                "errorCode=" + errorCode +
                ", readReceiptSent=" + readReceiptSent +
                '}';
    }

    public void setReadReceiptSent(boolean readReceiptSent) {
        this.readReceiptSent = readReceiptSent;
    }

    /**
     * A null status gives null. Code 7101 is reported as V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST,
     * and every other code is copied unchanged.
     */
    public static MessageStatusImpl from(SdkMessageStatus sdkStatus) {
        if (sdkStatus == null) {
            return null;
        }
        MessageStatusImpl messageStatus = new MessageStatusImpl();
        messageStatus.setReadReceiptSent(sdkStatus.getReadReceiptSent());
        if (sdkStatus.getErrorCode() == 7101) {
            messageStatus.setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_ACCOUNT_IN_BLOCK_LIST.getCode());
        } else {
            messageStatus.setErrorCode(sdkStatus.getErrorCode());
        }
        return messageStatus;
    }
}
