/*
 * Acknowledges one super-team session up to a timestamp, using hard-coded service 21 and command
 * 25. The body is the session id as a var string followed by the timestamp as a long, built fresh
 * on each toPacket call.
 */
package com.netease.nimlib.biz.d.superteam;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.LogConfig;
import com.netease.nimlib.push.packet.pack.Pack;

public class AckSuperTeamRequest extends BaseRequest {

    private String sessionId;

    private long timestamp;

    public AckSuperTeamRequest(String sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
    }

    @Override
    public byte getServiceType() {
        return 21;
    }

    @Override
    public byte getCommandId() {
        return 25;
    }

    @Override
    public Pack toPacket() {
        LogConfig.printTitle("************ AckSuperTeamRequest begin ****************");
        byte serviceType = getServiceType();
        byte commandId = getCommandId();
        LogConfig.printLine(serviceType, commandId, "timestamp = " + this.timestamp);
        LogConfig.printTitle("************ AckSuperTeamRequest end ****************");
        // Unlike the batch request, a negative timestamp is written unchanged here. Only the
        // timestamp, not the session id, appears in the log.
        return new Pack().putVarString(this.sessionId).putLong(this.timestamp);
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
