/*
 * Stands in for the NetEase IM SDK's request that marks a P2P conversation read up to a time
 * (0: all of it), the read receipt of the whole conversation (MessageStore on the IM server).
 */
package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.server.ImServer;

public class ConversationReadRequest extends Request {
    private final String targetId;
    private final SessionTypeEnum sessionType;
    private final long time;

    public ConversationReadRequest(String targetId, SessionTypeEnum sessionType, long time) {
        this.targetId = targetId;
        this.sessionType = sessionType;
        this.time = time;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        if (sessionType != SessionTypeEnum.P2P) {
            throw new ImServer.Failure(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER, "not a P2P conversation");
        }
        server.messageStore.receipt(account, targetId, time);
        return null;
    }
}
