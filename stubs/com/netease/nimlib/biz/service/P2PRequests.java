/*
 * Stands in for the NetEase IM SDK's P2P message requests: with receipt, the read receipt of a
 * received message (read up to its time), which the first commit's ReceiptSender sends.
 */
package com.netease.nimlib.biz.service;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.receipt.ReceiptSender;

public final class P2PRequests {
    private P2PRequests() {
    }

    public static void sendMessage(ResponseCallback callback, String sessionId, MessageImpl message, boolean receipt) {
        if (!receipt) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "only receipts").send();
            return;
        }
        ReceiptSender.getInstance().sendReceipt(callback, message, null);
    }
}
