/*
 * Stands in for the NetEase IM SDK's request that sends a read receipt for a referenced P2P
 * message; on the IM server it is the read receipt of MessageReceiptRequest.
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ReferReceiptRequest extends MessageReceiptRequest {
    public ReferReceiptRequest(SessionTypeEnum sessionType, String senderId, String receiverId, long time, long serverId,
                               String clientId, String callbackExt) {
        super(sessionType, senderId, receiverId, time, serverId, clientId, callbackExt);
    }
}
