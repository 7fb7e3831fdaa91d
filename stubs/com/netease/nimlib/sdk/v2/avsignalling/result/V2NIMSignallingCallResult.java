/*
 * Stands in for the NetEase IM SDK's answer to a signalling call (room made, invite sent):
 * the room, the RTC info and the call status (200).
 */
package com.netease.nimlib.sdk.v2.avsignalling.result;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRtcInfo;

public class V2NIMSignallingCallResult {
    private final V2NIMSignallingRoomInfo roomInfo;
    private final V2NIMSignallingRtcInfo rtcInfo;
    private final int callStatus;

    public V2NIMSignallingCallResult(V2NIMSignallingRoomInfo roomInfo, V2NIMSignallingRtcInfo rtcInfo, int callStatus) {
        this.roomInfo = roomInfo;
        this.rtcInfo = rtcInfo;
        this.callStatus = callStatus;
    }

    public V2NIMSignallingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public V2NIMSignallingRtcInfo getRtcInfo() {
        return rtcInfo;
    }

    public int getCallStatus() {
        return callStatus;
    }
}
