/*
 * Stands in for the NetEase IM SDK's request that updates a friend's alias or extension (friend
 * service, command 2): a tagged map (4 account, 8 alias, 10 extension).
 */
package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest2;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.v2.service.ServiceTypes;

public class UpdateFriendRequest extends BaseRequest2 {
    private final PacketBuffer changes;

    public UpdateFriendRequest(PacketBuffer changes) {
        this.changes = changes;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.friendService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    @Override
    public Pack toPacket() {
        return new Pack().putObject(new PacketBuffer(changes));
    }
}
