/*
 * Sends read acknowledgements for several super-team sessions in one super-team-service request
 * with command 32. Both constructors turn their input into a list of property maps up front, one
 * per session, through buildAck. The first constructor shares one timestamp across all ids, while
 * the second takes the id and time from each SessionAckInfo. toPacket then writes a count followed
 * by each map in list order.
 */
package com.netease.nimlib.biz.d.superteam;

import android.text.TextUtils;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.property.PacketBuffer;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.service.ServiceTypes;

import java.util.List;

public class AckSuperTeamBatchRequest extends BaseRequest {

    private List<PacketBuffer> ackRequests;

    public AckSuperTeamBatchRequest(List<String> sessionIds, long timestamp) {
        ackRequests = CollectionUtils.transform(sessionIds, sessionId -> buildAckItem(timestamp, sessionId));
    }

    public AckSuperTeamBatchRequest(List<SessionAckInfo> ackInfos) {
        ackRequests = CollectionUtils.transform(ackInfos, this::buildAckItemFromInfo);
    }

    private PacketBuffer buildAckItem(long timestamp, String sessionId) {
        return buildAck(sessionId, timestamp);
    }

    private PacketBuffer buildAckItemFromInfo(SessionAckInfo info) {
        return buildAck(info.getSessionId(), info.getTime());
    }

    @Override
    public byte getServiceType() {
        return ServiceTypes.superTeamService(getServiceMode());
    }

    @Override
    public byte getCommandId() {
        return 32;
    }

    @Override
    public Pack toPacket() {
        Pack packet = new Pack();
        // A null or empty list yields an empty packet with no count and no log output.
        if (ackRequests != null && !ackRequests.isEmpty()) {
            // The count covers every item, including the empty maps produced for blank session
            // ids, so it always equals the number of properties put after it.
            packet.putVarInt(ackRequests.size());
            for (PacketBuffer item : this.ackRequests) {
                packet.putProperty(item);
            }
            LogConfig.printTitle("************ AckSuperTeamBatchRequest begin ****************");
            LogConfig.printValue(getServiceType(), getCommandId(), "ackReqList", ackRequests);
            LogConfig.printTitle("************ AckSuperTeamBatchRequest end ****************");
        }
        return packet;
    }

    /**
     * Returns the list held by this request itself, so changes made through it alter what toPacket
     * writes.
     */
    public List<PacketBuffer> getAckRequests() {
        return ackRequests;
    }

    // 构造单个ack请求包，会话id为空时返回空包，负的时间戳按0处理
    private PacketBuffer buildAck(String sessionId, long timestamp) {
        PacketBuffer pb = new PacketBuffer();
        if (TextUtils.isEmpty(sessionId)) {
            return pb;
        }
        if (timestamp < 0) {
            timestamp = 0;
        }

        // Tag 1 is always set to 2 for every non-empty item.
        pb.put(1, 2);
        pb.put(2, sessionId);
        pb.put(3, timestamp);

        return pb;
    }
}
