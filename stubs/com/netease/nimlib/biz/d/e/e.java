/*
 * Stands in for the NetEase IM SDK's misc service command 29 (FCS authorisation), relayed for the FCS service: its
 * body as the service made it.
 */
package com.netease.nimlib.biz.d.e;

public class e extends FcsChannelRequest {
    public e(byte[] body) {
        super(29, body);
    }
}
