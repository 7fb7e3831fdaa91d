/*
 * Stands in for the NetEase IM SDK's link address that its LBS hands out: host and port.
 */
package com.netease.nimlib.push.net.lbs;

public final class LbsAddress {
    public final String host;
    public final int port;

    public LbsAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
