/*
 * Stands in for the NetEase IM SDK's answer to the server time request (misc command 23).
 */
package com.netease.nimlib.biz.e.e;

import com.netease.nimlib.biz.response.BaseResponse;
import com.netease.nimlib.push.packet.PacketHeader;

public class i extends BaseResponse {
    private final long time;

    public i(PacketHeader header, long time) {
        super(header, 200, null);
        this.time = time;
    }

    public long a() {
        return time;
    }
}
