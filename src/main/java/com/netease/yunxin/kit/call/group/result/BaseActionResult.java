/*
 * The outcome every group call action reports: sdkCode (200, or the transport's or RTC's code),
 * dataCode (0 on success, the server's code or the engine's own 3000x) and the call ID. Failure
 * paths overwrite the codes after construction, so the fields are not final.
 */
package com.netease.yunxin.kit.call.group.result;

public class BaseActionResult {
    public int sdkCode;
    public int dataCode;
    public String callId;

    public BaseActionResult(int sdkCode, int dataCode, String callId) {
        this.sdkCode = sdkCode;
        this.dataCode = dataCode;
        this.callId = callId;
    }
}
