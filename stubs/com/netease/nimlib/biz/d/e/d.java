/*
 * Stands in for the NetEase IM SDK's misc service command 30 (FCS back-source token), relayed for the FCS service: its
 * body as the service made it.
 */
package com.netease.nimlib.biz.d.e;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.v2.service.ServiceTypes;

public class d extends BaseRequest2 {
    private final byte[] body;

    public d(byte[] body) {
        this.body = body;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.miscService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 30;
    }

    @Override
    public Pack toPacket() {
        return new Pack().putBytes(body);
    }
}
