/*
 * Reports the outcome of starting a group call. It adds the caller's uid and the start timestamp
 * to the sdkCode, dataCode and callId kept by BaseActionResult. Both added fields are public and
 * not final, so they can be changed after construction.
 */
package com.netease.yunxin.kit.call.group.result;

/**
 * 组呼结果<br>
 * Callback of group call action.
 */
public class GroupCallResult extends BaseActionResult {
    /**
     * 主叫ID<br>
     * Caller ID.
     */
    public long callerUid;

    /**
     * 发起呼叫的时间戳<br>
     * Timestamp when the call was initiated.
     */
    public long startTimestamp;

    public GroupCallResult(int sdkCode,
                    int dataCode,
                    String callId,
                    long callerUid,
                    long startTimestamp) {
        // The arguments are sdkCode, dataCode and callId, in that order, matching this class's own
        // constructor.
        super(sdkCode, dataCode, callId);
        this.callerUid = callerUid;
        this.startTimestamp = startTimestamp;
    }

    @Override
    public String toString() {
        // Prints sdkCode under the label "code", before callId and dataCode.
        return "GroupCallResult{" +
                "code=" + sdkCode +
                ", callId='" + callId + '\'' +
                ", dataCode=" + dataCode +
                ", callerUid=" + callerUid +
                ", startTimestamp=" + startTimestamp +
                '}';
    }
}
