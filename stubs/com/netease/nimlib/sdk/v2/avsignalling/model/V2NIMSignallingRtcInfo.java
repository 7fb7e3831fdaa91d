/*
 * Stands in for the NetEase IM SDK's RTC answer of a signalling call: the RTC token, its lifetime
 * and the RTC parameters for a fast join (empty: none).
 */
package com.netease.nimlib.sdk.v2.avsignalling.model;

public class V2NIMSignallingRtcInfo {
    private final String rtcToken;
    private final long rtcTokenTtl;
    private final String rtcParams;

    public V2NIMSignallingRtcInfo(String rtcToken, long rtcTokenTtl, String rtcParams) {
        this.rtcToken = rtcToken;
        this.rtcTokenTtl = rtcTokenTtl;
        this.rtcParams = rtcParams;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public long getRtcTokenTtl() {
        return rtcTokenTtl;
    }

    public String getRtcParams() {
        return rtcParams;
    }
}
