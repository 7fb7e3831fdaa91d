/*
 * Stands in for the NetEase IM SDK's answer to a protocol request: the request's header, a result
 * code (200 is success) and the answer's tagged body. EventResponse is a task event (a timeout, a
 * lost link) delivered where an answer would be, its event number as the result code.
 */
package com.netease.nimlib.biz.response;

import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.property.PacketBuffer;

public class BaseResponse {
    private final PacketHeader header;
    private final int resCode;
    private final PacketBuffer body;

    public BaseResponse(PacketHeader header, int resCode, PacketBuffer body) {
        this.header = header;
        this.resCode = resCode;
        this.body = body != null ? body : new PacketBuffer();
    }

    public PacketHeader getHeader() {
        return header;
    }

    public int getResCode() {
        return resCode;
    }

    public boolean isSuccess() {
        return resCode == 200;
    }

    public PacketBuffer getBody() {
        return body;
    }

    public static final class EventResponse extends BaseResponse {
        private EventResponse(PacketHeader header, int event) {
            super(header, event, null);
        }

        public static EventResponse create(PacketHeader header, int event) {
            return new EventResponse(header, event);
        }
    }
}
