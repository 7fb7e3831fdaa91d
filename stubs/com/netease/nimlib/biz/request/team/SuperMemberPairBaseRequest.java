/*
 * Stands in for the NetEase IM SDK's base of a super-team member request with two tagged maps (the
 * team, tid 1; the fields changed); getRequestTag names it in the log.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;

public abstract class SuperMemberPairBaseRequest extends BaseRequest {
    private final PacketBuffer pb1;
    private final PacketBuffer pb2;

    protected SuperMemberPairBaseRequest(PacketBuffer pb1, PacketBuffer pb2) {
        this.pb1 = pb1;
        this.pb2 = pb2;
    }

    public abstract String getRequestTag();

    @Override
    public Pack toPacket() {
        LogConfig.printLine(getServiceType(), getCommandId(), getRequestTag() + " " + pb1 + " " + pb2);
        return new Pack().putProperty(new PacketBuffer(pb1)).putProperty(new PacketBuffer(pb2));
    }
}
