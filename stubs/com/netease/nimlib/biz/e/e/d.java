/*
 * Stands in for the NetEase IM SDK's answer to the FCS authorisation request (misc command 29): the body the server gave.
 */
package com.netease.nimlib.biz.e.e;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

public class d extends BaseResponse {
    private final byte[] body;

    public d(PacketHeader header, byte[] body) {
        super(header, 200, null);
        this.body = body;
    }

    public byte[] a() {
        return body;
    }
}
