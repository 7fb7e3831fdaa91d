/*
 * Stands in for the NetEase IM SDK's base of a request about one team session: the session id, an
 * extra and a callback extension, and an on/off flag that subclasses turn into their command.
 */
package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.pack.Pack;

public abstract class SessionBaseRequest extends BaseRequest {
    protected final String sessionId;
    protected final String extra;
    protected final String callbackExt;
    protected final boolean off;

    protected SessionBaseRequest(String sessionId, String extra, String callbackExt, boolean off) {
        this.sessionId = sessionId;
        this.extra = extra;
        this.callbackExt = callbackExt;
        this.off = off;
    }

    @Override
    public Pack toPacket() {
        return new Pack().putVarString(sessionId).putString(extra).putString(callbackExt);
    }
}
