/*
 * Stands in for the NetEase IM SDK's codec of account-id lists packed into system messages. The
 * in-process IM server keeps friend system messages with their accounts unpacked, so the list is
 * given back as it is.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public final class AccountIdListCodec {
    private AccountIdListCodec() {
    }

    public static List<SystemMessage> decode(List<SystemMessage> messages) {
        return messages;
    }
}
