/*
 * Stands in for the NetEase IM SDK's misc service command 28 (FCS policy), relayed for the FCS service: its
 * body as the service made it.
 */
package com.netease.nimlib.biz.d.e;

public class g extends FcsChannelRequest {
    public g(byte[] body) {
        super(28, body);
    }
}
