/*
 * Stands in for the NetEase IM SDK's answer to team message acks: the client ids of the messages the
 * account has acknowledged (the server counts each member's ack of a message once).
 */
package com.netease.nimlib.biz.response.msg;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

import java.util.Set;

public class ReceiptAckResponse extends BaseResponse {
    private final Set<String> ackedIds;

    public ReceiptAckResponse(PacketHeader header, Set<String> ackedIds) {
        super(header, 200, null);
        this.ackedIds = ackedIds;
    }

    public Set<String> getAckedIds() {
        return ackedIds;
    }
}
