/*
 * Stands in for the NetEase IM SDK's answer to the safe URL request (misc command 22): the body the server gave.
 */
package com.netease.nimlib.biz.e.e;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

public class h extends BaseResponse {
    private final byte[] body;

    public h(PacketHeader header, byte[] body) {
        super(header, 200, null);
        this.body = body;
    }

    public byte[] b() {
        return body;
    }
}
