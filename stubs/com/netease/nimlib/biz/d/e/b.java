/*
 * Stands in for the NetEase IM SDK's misc service command 18 (file quick transfer), relayed for the FCS service: its
 * body as the service made it.
 */
package com.netease.nimlib.biz.d.e;

public class b extends FcsChannelRequest {
    public b(byte[] body) {
        super(18, body);
    }
}
