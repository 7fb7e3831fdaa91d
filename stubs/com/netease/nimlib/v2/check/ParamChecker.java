/*
 * Stands in for the NetEase IM SDK's argument checks: a message argument must be one of the SDK's
 * own; otherwise the call is answered with an invalid-parameter error.
 */
package com.netease.nimlib.v2.check;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.v2.k.message.MessageImpl;

public final class ParamChecker {
    private ParamChecker() {
    }

    public static boolean checkMessage(ResponseCallback callback, V2NIMMessage message) {
        if (message instanceof MessageImpl) return true;
        callback.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "invalid message: " + message).reply();
        return false;
    }
}
