/*
 * Stands in for the NetEase IM SDK's server time request (misc service, command 23), relayed for
 * the FCS service.
 */
package com.netease.nimlib.biz.d.misc;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.v2.service.ServiceTypes;

public class l extends BaseRequest2 {
    @Override
    public byte getServiceType() {
        return ServiceTypes.miscService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 23;
    }

    @Override
    public Pack toPacket() {
        return new Pack();
    }
}
