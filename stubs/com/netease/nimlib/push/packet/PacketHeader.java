/*
 * Stands in for the NetEase IM SDK's packet header: service id, command id and the serial id that
 * pairs an answer with its request.
 */
package com.netease.nimlib.push.packet;

public final class PacketHeader {
    private final byte serviceId;
    private final byte commandId;
    private final int serialId;

    public PacketHeader(byte serviceId, byte commandId, int serialId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        this.serialId = serialId;
    }

    public int getSerialId() {
        return serialId;
    }

    @Override
    public String toString() {
        return "[SID " + serviceId + ", CID " + commandId + ", SER " + serialId + "]";
    }
}
