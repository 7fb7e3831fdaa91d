/*
 * Asks the misc service (command 22) for an original address, either from a url string or from a
 * prepared byte array. Each constructor fills only one field, and toPacket picks its body by
 * whether the byte array is null.
 */
package com.netease.nimlib.biz.d.misc;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.v2.service.ServiceTypes;

/**
 * 获取原始地址请求
 */
public class GetOriginalUrlRequest extends BaseRequest {

    private String url;

    private byte[] data;

    public GetOriginalUrlRequest(String url) {
        this.url = url;
    }

    public GetOriginalUrlRequest(byte[] data) {
        this.data = data;
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.miscService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 22;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();

        // With no byte array, the url goes into a property map under tag 0 and is logged. A null
        // array passed to the second constructor also lands here, with url unset.
        if (data == null) {
            PacketBuffer pb = new PacketBuffer();
            pb.put(0, url);
            packet.putProperty(pb);

            byte serviceType = getServiceType();
            byte commandId = getCommandId();
            LogConfig.printTitle("************ GetOriginalUrlRequest begin ****************");
            LogConfig.printValue(serviceType, commandId, "property", pb);
            LogConfig.printTitle("************ GetOriginalUrlRequest end ****************");
        } else {
            // The raw bytes are written as given, with no property wrapper and no logging.
            packet.putBytes(data);
        }

        return packet;
    }
}
