/*
 * Stands in for the NetEase IM SDK's misc service command 30 (FCS back-source token), relayed for the FCS service: its
 * body as the service made it.
 */
package com.netease.nimlib.biz.d.e;

public class d extends FcsChannelRequest {
    public d(byte[] body) {
        super(30, body);
    }
}
