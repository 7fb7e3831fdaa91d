/*
 * Stands in for the NetEase IM SDK's request of a service (service type, command id, packet body),
 * the base that FriendServiceRemote sends. The in-process IM server answers the packet for the
 * account logged in (ServiceTypes routes it to its store); the callback set on the request gets the
 * answer, as the transaction of Request (one reply per call). setRetry is kept: the in-process
 * server never drops a request, so nothing is ever resent.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.service.ServiceTypes;

public abstract class BaseRequest2 extends Request {
    private boolean retry;

    public abstract byte getServiceType();

    public abstract byte getCommandId();

    public abstract Pack toPacket();

    /** The client's service mode; this app runs one mode, 0. */
    public int getServiceMode() {
        return 0;
    }

    public void setCallback(ResponseCallback callback) {
        setTransaction(callback);
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isRetry() {
        return retry;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        return ServiceTypes.handle(server, account, getServiceType(), getCommandId(), toPacket());
    }
}
