/*
 * Stands in for the NetEase IM SDK's request of a service: service id (type), command id and a
 * packed body. A request sent through RequestDispatcher (FriendServiceRemote's) is answered by the
 * in-process IM server for the account logged in (ServiceTypes routes it to its store); the callback
 * set on it gets the answer, as the transaction of Request (one reply per call). A request carried
 * by a task (the chatroom's, the push token's) gets the next serial id, which its answer carries
 * back (getHeader). A request names its service one way or the other: getServiceType and
 * getServiceId answer each other. setRetry keeps nothing: the in-process server never drops a request.
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.callback.ResponseCallback;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.Pack;
import com.netease.nimlib.push.packet.pack.Packer;
import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.server.ImServer;
import com.netease.nimlib.v2.service.ServiceTypes;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRequest2 extends Request {
    private static final AtomicInteger serials = new AtomicInteger();
    private final int serialId = serials.incrementAndGet();
    private boolean ackRequired;

    public byte getServiceType() {
        return getServiceId();
    }

    public byte getServiceId() {
        return getServiceType();
    }

    public abstract byte getCommandId();

    /** The body as the server's store reads it (requests sent through RequestDispatcher). */
    public Pack toPacket() {
        return null;
    }

    /** The body as a task carries it (chatroom, push token). */
    public Packer packRequest() {
        return null;
    }

    /** The client's service mode; this app runs one mode, 0. */
    public int getServiceMode() {
        return 0;
    }

    /** The SDK's mode when the request is made. */
    public ModeCode getMode() {
        return NIMClient.getMode();
    }

    public PacketHeader getHeader() {
        return new PacketHeader(getServiceId(), getCommandId(), serialId);
    }

    public void setCallback(ResponseCallback callback) {
        setTransaction(callback);
    }

    public void setRetry(boolean retry) {
    }

    /** Asks the server to say in its answer what it had already (an ack request's earlier acks). */
    public void setAckRequired(boolean ackRequired) {
        this.ackRequired = ackRequired;
    }

    public boolean isAckRequired() {
        return ackRequired;
    }

    @Override
    public Object execute(ImServer server, String account) throws ImServer.Failure {
        return ServiceTypes.handle(server, account, getServiceType(), getCommandId(), toPacket());
    }
}
