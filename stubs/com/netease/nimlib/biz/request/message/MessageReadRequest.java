/*
 * Stands in for the NetEase IM SDK's request that marks one P2P message read; on the IM server it
 * is the read receipt of MessageReceiptRequest.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class MessageReadRequest extends MessageReceiptRequest {
    public MessageReadRequest(SessionTypeEnum sessionType, String senderId, String receiverId, long time, long serverId,
                              String clientId, String callbackExt) {
        super(sessionType, senderId, receiverId, time, serverId, clientId, callbackExt);
    }
}
