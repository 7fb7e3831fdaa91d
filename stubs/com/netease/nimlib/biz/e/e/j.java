/*
 * Stands in for the NetEase IM SDK's answer to the file quick transfer request (misc command 18): the body the server gave.
 */
package com.netease.nimlib.biz.e.e;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

public class j extends BaseResponse {
    private final byte[] body;

    public j(PacketHeader header, byte[] body) {
        super(header, 200, null);
        this.body = body;
    }

    public byte[] c() {
        return body;
    }
}
