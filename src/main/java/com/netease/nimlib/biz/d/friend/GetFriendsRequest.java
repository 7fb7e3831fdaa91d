/*
 * Asks the friend service (command 4) for the friend list. It sends only the timetag given at
 * construction, as a single long, and logs it between banner lines each time the packet is built.
 */
package com.netease.nimlib.biz.d.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.v2.service.ServiceTypes;

public class GetFriendsRequest extends BaseRequest {

    private final long timetag;

    public GetFriendsRequest(long timetag) {
        this.timetag = timetag;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.friendService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 4;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        packet.putLong(timetag);

        // Service type and command are read back through the getters, so the log line matches what
        // this request reports.
        byte serviceType = getServiceType();
        byte commandId = getCommandId();
        LogConfig.printTitle("************GetFriendsRequest begin ****************");
        LogConfig.printLine(serviceType, commandId, "timetag = " + timetag);
        LogConfig.printTitle("************ GetFriendsRequest end ******************");

        return packet;
    }
}
