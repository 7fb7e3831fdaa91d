/*
 * Stands in for the NetEase IM SDK's argument checks: a message or message reference must be one of
 * the SDK's own (and, where asked, already on the server), a conversation id well formed; otherwise
 * the call is answered with an invalid-parameter error.
 */
package com.netease.nimlib.v2.check;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageRefer;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.k.message.MessageReferImpl;

public final class ParamChecker {
    private ParamChecker() {
    }

    public static boolean checkMessage(ResponseCallback callback, V2NIMMessage message) {
        if (message instanceof MessageImpl) return true;
        return invalid(callback, "invalid message: " + message);
    }

    /** As checkMessage; with sent, the message must also be on the server (have a server id). */
    public static boolean validateMessage(ResponseCallback callback, V2NIMMessage message, boolean sent) {
        if (!checkMessage(callback, message)) return false;
        if (!sent || ((MessageImpl) message).getServerIdV1() != 0) return true;
        return invalid(callback, "message not sent: " + message);
    }

    /** A reference of the SDK's own; with sent, to a message on the server; with clientId, naming its client id. */
    public static boolean validateRefer(ResponseCallback callback, V2NIMMessageRefer refer, boolean sent, boolean clientId) {
        if (!(refer instanceof MessageReferImpl)) return invalid(callback, "invalid refer: " + refer);
        if (sent && ((MessageReferImpl) refer).getServerId() == 0) return invalid(callback, "refer not sent: " + refer);
        if (clientId && (refer.getMessageClientId() == null || refer.getMessageClientId().isEmpty())) {
            return invalid(callback, "refer without client id: " + refer);
        }
        return true;
    }

    public static boolean validateConversationId(ResponseCallback callback, String conversationId) {
        return V2NIMConversationIdUtil.isConversationIdValid(conversationId) || invalid(callback, "invalid conversationId: " + conversationId);
    }

    /** An argument that must be there (a list: not empty); without a callback only the answer. */
    public static boolean check(ResponseCallback callback, Object value) {
        if (value != null && !(value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty())) return true;
        return callback == null || invalid(callback, "missing argument");
    }

    private static boolean invalid(ResponseCallback callback, String desc) {
        callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), desc).reply();
        return false;
    }
}
