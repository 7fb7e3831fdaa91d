/*
 * Stands in for the NetEase IM SDK's P2P message requests: with receipt, the read receipt of a
 * received message (read up to its time), sent as MessageReceiptRequest to the IM server.
 */
package com.netease.nimlib.biz.service;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.message.MessageReceiptRequest;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.v2.k.message.MessageImpl;

public final class P2PRequests {
    private P2PRequests() {
    }

    public static void sendMessage(ResponseCallback callback, String sessionId, MessageImpl message, boolean receipt) {
        if (!receipt) {
            callback.fail(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "only receipts").send();
            return;
        }
        MessageReceiptRequest request = new MessageReceiptRequest(message.getConversationTypeV1(), message.getSenderId(), sessionId,
                message.getCreateTime(), message.getServerIdV1(), message.getMessageClientId(), null);
        request.setTransaction(callback);
        RequestDispatcher.getInstance().send(request);
    }
}
