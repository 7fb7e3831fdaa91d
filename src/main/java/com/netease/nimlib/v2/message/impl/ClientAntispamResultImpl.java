/*
 * Wraps a client-side anti-spam verdict as a V2 result. fromLocalResult turns a
 * LocalAntiSpamResult and the checked text into an operation type and the text to use, and the
 * getters return both unchanged.
 */
package com.netease.nimlib.v2.message.impl;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

public class ClientAntispamResultImpl implements V2NIMClientAntispamResult {
    private final V2NIMClientAntispamOperateType operateType;
    private final String replacedText;

    public ClientAntispamResultImpl(V2NIMClientAntispamOperateType operateType, String replacedText) {
        this.operateType = operateType;
        this.replacedText = replacedText;
    }

    /**
     * Returns null when result is null. Only the replace operation takes its text from
     * result.getContent(). Every other operation keeps the caller's text, so getReplacedText then
     * returns the original input.
     */
    public static ClientAntispamResultImpl fromLocalResult(LocalAntiSpamResult result, String text) {
        if (result == null) {
            return null;
        }
        // The raw operator value is mapped through typeOfValue, and the check below compares the
        // resulting enum constant by identity.
        V2NIMClientAntispamOperateType operateType = V2NIMClientAntispamOperateType.typeOfValue(result.getOperator());
        if (operateType == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
            return new ClientAntispamResultImpl(operateType, result.getContent());
        } else {
            return new ClientAntispamResultImpl(operateType, text);
        }
    }

    @Override
    public V2NIMClientAntispamOperateType getOperateType() {
        return operateType;
    }

    @Override
    public String getReplacedText() {
        return replacedText;
    }

    @Override
    public String toString() {
        return "V2NIMClientAntispamResultImpl{" +
                "operateType=" + operateType +
                ", replacedText='" + replacedText + '\'' +
                '}';
    }
}
