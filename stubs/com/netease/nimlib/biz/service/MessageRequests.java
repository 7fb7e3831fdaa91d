/*
 * Stands in for the NetEase IM SDK's team message requests: the (team id, server id) items that name
 * messages to the server, and the read detail of one message the account sent (who read it, who not
 * yet; all members, or those of accountIds), answered by the IM server (TeamMessageStore).
 */
package com.netease.nimlib.biz.service;

import android.util.Pair;

import com.netease.nimlib.AccountHolder;
import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.k.message.MessageImpl;
import com.netease.nimlib.v2.msg.common.SdkMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MessageRequests {
    private MessageRequests() {
    }

    public static List<Pair<String, Long>> prepare(List<SdkMessage> messages) {
        List<Pair<String, Long>> items = new ArrayList<>();
        for (SdkMessage message : messages) items.add(new Pair<>(message.getSessionId(), message.getServerIdV1()));
        return items;
    }

    /** The read detail of message; all: of every member, else of accountIds' members. */
    public static void sendTeamAck(ResponseCallback callback, MessageImpl message, boolean all, Set<String> accountIds, boolean v2) {
        try {
            callback.success(ImServer.get().teamMessages.detail(AccountHolder.getAccount(), message.getSessionId(),
                    message.getServerIdV1(), all ? null : accountIds)).send();
        } catch (ImServer.Failure e) {
            callback.fail(e.code, e.getMessage()).send();
        }
    }
}
