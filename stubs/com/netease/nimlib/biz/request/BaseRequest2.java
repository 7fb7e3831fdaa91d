/*
 * Stands in for the NetEase IM SDK's protocol request: a service id, a command id and a packed
 * body; each request gets the next serial id, which its answer carries back (getHeader).
 */
package com.netease.nimlib.biz.request;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.pack.Packer;
import com.netease.nimlib.sdk.ModeCode;
import com.netease.nimlib.sdk.NIMClient;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseRequest2 {
    private static final AtomicInteger serials = new AtomicInteger();
    private final int serialId = serials.incrementAndGet();

    public abstract Packer packRequest();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /** The SDK's mode when the request is made. */
    public ModeCode getMode() {
        return NIMClient.getMode();
    }

    public PacketHeader getHeader() {
        return new PacketHeader(getServiceId(), getCommandId(), serialId);
    }
}
