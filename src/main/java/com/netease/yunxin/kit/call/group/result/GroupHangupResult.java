/*
 * Reports the outcome of a group hangup. It adds a reason string to the sdkCode, dataCode and
 * callId kept by BaseActionResult, and that field can be changed after construction.
 */
package com.netease.yunxin.kit.call.group.result;

/**
 * 挂断结果<br>
 * Callback of hangup action.
 */
public class GroupHangupResult extends BaseActionResult {
    /**
     * 挂断原因
     */
    public String reason;

    public GroupHangupResult(int sdkCode, int dataCode, String callId, String reason) {
        super(sdkCode, dataCode, callId);
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "GroupHangupResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", reason='" + reason + '\'' +
                '}';
    }
}
