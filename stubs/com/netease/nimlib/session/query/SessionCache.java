/*
 * Stands in for the NetEase IM SDK's in-memory message cache of one session: the time range it
 * holds. The stand-in keeps no cache (SessionEventTask finds none), so queries go to the server.
 */
package com.netease.nimlib.session.query;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionCache {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final long fromTime;
    private final long toTime;

    SessionCache(String sessionId, SessionTypeEnum sessionType, long fromTime, long toTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromTime = fromTime;
        this.toTime = toTime;
    }

    /** The range a query asks for, as a cache would hold it. */
    public static SessionCache of(MessageQueryOption option) {
        return new SessionCache(option.getSessionId(), option.getSessionType(), option.getFromTime(), option.getToTime());
    }

    /** Whether this cache holds all of range's session and time (an open end is never covered). */
    public boolean covers(SessionCache range) {
        return sessionId.equals(range.sessionId) && sessionType == range.sessionType
                && range.fromTime >= fromTime && range.toTime > 0 && range.toTime <= toTime;
    }
}
