/*
 * Stands in for the NetEase IM SDK's request that acknowledges received team messages, each named by
 * (team id, server id). The IM server (TeamMessageStore) counts each member's ack once; with the ack
 * required it answers which of them the account has acknowledged.
 */
package com.netease.nimlib.biz.request.msg;

import android.util.Pair;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.msg.ReceiptAckResponse;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.service.ServiceTypes;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class P2PAckRequest extends BaseRequest2 {
    private final List<Pair<String, Long>> items;

    public P2PAckRequest(List<Pair<String, Long>> items) {
        this.items = items;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.TEAM;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        Set<String> acked = server.teamMessages.ackOwn(account, items);
        return new ReceiptAckResponse(getHeader(), isAckRequired() ? acked : new HashSet<>());
    }
}
