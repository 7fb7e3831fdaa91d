/*
 * Stands in for the NetEase IM SDK's (V1) history query that MessageGetter builds: session, time
 * range (0: open), anchor ids, limit, direction, message types, and its flags: strict mode (the
 * result is the server's and is saved), local store only, and made by the V2 API.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.GetMessageDirectionEnum;

import java.util.List;

/**
 * Only holds what its constructor is given: every field is final, each getter returns its value
 * unchanged, and the message type list is kept as the same list object, so later changes the
 * caller makes to that list show through.
 */
public class MessageQueryOption {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long fromTime;
    private final long toTime;
    private final long anchorServerId;
    private final String anchorClientId;
    private final int limit;
    private final GetMessageDirectionEnum direction;
    private final List<MsgTypeEnum> msgTypes;
    private final boolean strictMode;
    private final boolean onlyQueryLocal;
    private final boolean v2;

    public MessageQueryOption(String sessionId, SessionTypeEnum sessionType, long fromTime, long toTime, long anchorServerId,
                              String anchorClientId, int limit, GetMessageDirectionEnum direction, List<MsgTypeEnum> msgTypes,
                              boolean strictMode, boolean onlyQueryLocal, boolean v2) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.anchorServerId = anchorServerId;
        this.anchorClientId = anchorClientId;
        this.limit = limit;
        this.direction = direction;
        this.msgTypes = msgTypes;
        this.strictMode = strictMode;
        this.onlyQueryLocal = onlyQueryLocal;
        this.v2 = v2;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getToTime() {
        return toTime;
    }

    public long getAnchorServerId() {
        return anchorServerId;
    }

    public String getAnchorClientId() {
        return anchorClientId;
    }

    public int getLimit() {
        return limit;
    }

    public GetMessageDirectionEnum getDirection() {
        return direction;
    }

    public List<MsgTypeEnum> getMsgTypes() {
        return msgTypes;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isOnlyQueryLocal() {
        return onlyQueryLocal;
    }
}
