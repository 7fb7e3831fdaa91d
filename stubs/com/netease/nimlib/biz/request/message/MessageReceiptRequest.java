/*
 * Stands in for the NetEase IM SDK's request that sends a read receipt for one P2P message: the
 * account logged in has read its conversation with the other party up to the message's time
 * (MessageStore on the IM server).
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.server.ImServer;

public class MessageReceiptRequest extends Request {
    private final SessionTypeEnum sessionType;
    private final String senderId;
    private final String receiverId;
    private final long time;

    public MessageReceiptRequest(SessionTypeEnum sessionType, String senderId, String receiverId, long time, long serverId,
                                 String clientId, String callbackExt) {
        this.sessionType = sessionType;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.time = time;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        if (sessionType != SessionTypeEnum.P2P) {
            throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a P2P message");
        }
        server.messageStore.receipt(account, account.equals(senderId) ? receiverId : senderId, time);
        return null;
    }
}
