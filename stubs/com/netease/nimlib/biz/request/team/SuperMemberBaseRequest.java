/*
 * Stands in for the NetEase IM SDK's base of a super-team member request with one tagged map
 * (tid 1, account 3, the member's fields); getRequestName names it in the log.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;

public abstract class SuperMemberBaseRequest extends BaseRequest {
    private final PacketBuffer pb;

    protected SuperMemberBaseRequest(PacketBuffer pb) {
        this.pb = pb;
    }

    public abstract String getRequestName();

    @Override
    public Pack toPacket() {
        LogConfig.printLine(getServiceType(), getCommandId(), getRequestName() + " " + pb);
        return new Pack().putProperty(new PacketBuffer(pb));
    }
}
