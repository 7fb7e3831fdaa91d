/*
 * Stands in for the NetEase IM SDK's answer to a team receipt query: each message's read state.
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.List;

public class TeamAckResponse extends BaseResponse {
    private final List<TeamMsgAckInfo> ackInfos;

    public TeamAckResponse(PacketHeader header, List<TeamMsgAckInfo> ackInfos) {
        super(header, 200, null);
        this.ackInfos = ackInfos;
    }

    public List<TeamMsgAckInfo> getAckInfos() {
        return ackInfos;
    }
}
