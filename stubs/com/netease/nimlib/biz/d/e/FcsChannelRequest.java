/*
 * Stands in for the NetEase IM SDK's misc service request that carries a body the FCS service made
 * (b, d, e, g): relayed as it is, under the command the subclass names.
 */
package com.netease.nimlib.biz.d.e;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.v2.service.ServiceTypes;

public abstract class FcsChannelRequest extends BaseRequest2 {
    private final byte commandId;
    private final byte[] body;

    FcsChannelRequest(int commandId, byte[] body) {
        this.commandId = (byte) commandId;
        this.body = body;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.miscService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }

    @Override
    public Pack toPacket() {
        return new Pack().putBytes(body);
    }
}
