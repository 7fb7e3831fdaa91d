/*
 * Stands in for the NetEase IM SDK's answer to the FCS back-source token request (misc command 30): the body the server gave.
 */
package com.netease.nimlib.biz.e.e;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

public class c extends BaseResponse {
    private final byte[] body;

    public c(PacketHeader header, byte[] body) {
        super(header, 200, null);
        this.body = body;
    }

    public byte[] a() {
        return body;
    }
}
