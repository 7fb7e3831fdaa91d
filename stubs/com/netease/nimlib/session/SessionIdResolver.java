/*
 * Stands in for the NetEase IM SDK's session id rules: in a P2P session the session id is the other
 * party (the receiver of one's own message, the sender of a received one); in a team it is the team.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.MessageKey;
import com.netease.nimlib.v2.msg.common.SdkMessage;

public final class SessionIdResolver {
    private SessionIdResolver() {
    }

    /** The session id of the message as account sees it. */
    public static String getSessionId(MessageKey key, String account) {
        if (key.getSessionType() != SessionTypeEnum.P2P) return key.getToAccount();
        return account != null && account.equals(key.getFromAccount()) ? key.getToAccount() : key.getFromAccount();
    }

    /** Who receives the message: in P2P the session's other party when account sent it, else account. */
    public static String getReceiverId(SdkMessage message, String account) {
        if (message.getConversationTypeV1() != SessionTypeEnum.P2P) return message.getSessionId();
        return account != null && account.equals(message.getSenderId()) ? message.getSessionId() : account;
    }
}
