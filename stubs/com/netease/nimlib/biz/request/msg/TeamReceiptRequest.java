/*
 * Stands in for the NetEase IM SDK's request for the read state of team messages the account sent,
 * each named by (team id, server id) (MessageRequests.prepare); the IM server (TeamMessageStore) answers.
 */
package com.netease.nimlib.biz.request.msg;

import android.util.Pair;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.biz.response.msg.TeamAckResponse;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.service.ServiceTypes;

import java.util.List;

public class TeamReceiptRequest extends BaseRequest2 {
    private final List<Pair<String, Long>> items;

    public TeamReceiptRequest(List<Pair<String, Long>> items) {
        this.items = items;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.TEAM;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        return new TeamAckResponse(getHeader(), server.teamMessages.receipts(account, items));
    }
}
