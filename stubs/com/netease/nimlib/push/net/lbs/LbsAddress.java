/*
 * Stands in for the NetEase IM SDK's link address that its LBS hands out: host and port. link() is
 * the address the start options name (SDKOptions.serverConfig.defaultLink, "host:port"), or null.
 */
package com.netease.nimlib.push.net.lbs;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.SDKOptions;

public final class LbsAddress {
    public final String host;
    public final int port;

    public LbsAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static LbsAddress link() {
        SDKOptions options = NimCore.getOptions();
        String link = options != null && options.serverConfig != null ? options.serverConfig.defaultLink : null;
        int colon = link != null ? link.lastIndexOf(':') : -1;
        return colon > 0 ? new LbsAddress(link.substring(0, colon), Integer.parseInt(link.substring(colon + 1))) : null;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
