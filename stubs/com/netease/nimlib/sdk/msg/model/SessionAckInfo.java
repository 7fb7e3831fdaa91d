/*
 * Stands in for the NetEase IM SDK's read acknowledgement of one session: its id and the time read
 * up to.
 */
package com.netease.nimlib.sdk.msg.model;

public class SessionAckInfo {
    private final String sessionId;
    private final long time;

    public SessionAckInfo(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() { return sessionId; }
    public long getTime() { return time; }
}
